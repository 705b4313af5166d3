// Stand-in for the host application's MxSystem (see README): the MCU that is open and the events of
// the host, each fired with that MCU as its source.
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.Mcu;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class MxSystem {
	private static MxSystem mxSystem = new MxSystem();
	private static Mcu mxMcu;
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public static MxSystem getMxSystem() {
		return mxSystem;
	}

	public static Mcu getMxMcu() {
		return mxMcu;
	}

	/** Opens this MCU; the listeners of the one before are dropped with it. */
	public static void open(Mcu mcu) {
		mxSystem = new MxSystem();
		mxMcu = mcu;
	}

	public void addPropertyChangeListener(String event, PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(event, listener);
	}

	public void removePropertyChangeListener(String event, PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(event, listener);
	}

	public static void MxFirePropertyChange(String event, Object oldValue, Object newValue) {
		mxSystem.listeners.firePropertyChange(new PropertyChangeEvent(mxMcu, event, oldValue, newValue));
	}
}
