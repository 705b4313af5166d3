// Stand-in for the host application's Pin (see README).
package com.st.microxplorer.mcu;

public class Pin {
	private final String name;
	private String signal;

	Pin(String name) {
		this.name = name;
	}

	public String getSignal() {
		return signal;
	}

	public void setSignalNoFire(String signal) {
		this.signal = signal;
	}
}
