// Stand-in for the host application's RefParameter (see README): the limits that the MCU
// description gives a parameter.
package com.st.microxplorer.mcu;

public class RefParameter {
	private final String min;
	private final String max;

	public RefParameter(String min, String max) {
		this.min = min;
		this.max = max;
	}

	public String getMinString() {
		return min;
	}

	public String getMaxString() {
		return max;
	}

	public String getDisplayMin() {
		return min;
	}

	public String getDisplayMax() {
		return max;
	}
}
