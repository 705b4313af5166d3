// Stand-in for the host application's IP (see README): an IP instance of the MCU, its modes and
// its parameters.
package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

import java.util.ArrayList;
import java.util.List;

public class IP {
	/** The parser of the whole MCU. */
	public final Parser parser;
	private final String instanceName;
	private final Mcu mcu;
	private final List<Mode> modes = new ArrayList<>();
	private final List<Parameter> parameters = new ArrayList<>();

	IP(String instanceName, Mcu mcu) {
		this.instanceName = instanceName;
		this.mcu = mcu;
		this.parser = mcu.parser;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public Mcu getMcu() {
		return mcu;
	}

	public Mode getMode(String internalName) {
		for (Mode mode : modes) {
			if (mode.getInternalName().equals(internalName)) {
				return mode;
			}
		}
		return null;
	}

	public List<Mode> getAllModes() {
		return modes;
	}

	public boolean hasModeSet() {
		for (Mode mode : modes) {
			if (mode.isSet()) {
				return true;
			}
		}
		return false;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public ContextAllowed getContextAllowed() {
		return new ContextAllowed(this);
	}

	/** Stores the value and fires EventMcuSetIPParameter. */
	public void setParameterValue(String name, String value) {
		setParameterValueNoFire(name, value);
		MxSystem.MxFirePropertyChange("EventMcuSetIPParameter", instanceName, value);
	}

	public void setParameterValueNoFire(String name, String value) {
		for (Parameter parameter : parameters) {
			if (parameter.getName().equals(name)) {
				parameter.setCurrentValue(value);
			}
		}
	}

	@Override
	public String toString() {
		return instanceName;
	}
}
