// Stand-in for the host application's semaphores (see README): a named flag of the MCU's parser.
package com.st.microxplorer.util;

public interface Semaphore {
	/** 1 while the semaphore is set, else 0. */
	int getValue();
}
