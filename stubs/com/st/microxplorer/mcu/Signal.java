// Stand-in for the host application's signals (see README): the pins a signal may be put on.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class Signal {
	private final List<Pin> alternatePins = new ArrayList<>();

	public List<Pin> getAlternatePins() {
		return alternatePins;
	}
}
