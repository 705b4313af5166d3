// Stand-in for the host application's SemaphoreTrue (see README): a semaphore that is set.
package com.st.microxplorer.util;

public class SemaphoreTrue implements Semaphore {
	private final String name;

	public SemaphoreTrue(String name) {
		this.name = name;
	}

	@Override
	public int getValue() {
		return 1;
	}
}
