// Stand-in for the host application's ParamManager (see README): the parameters of one IP.
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.IP;

import java.util.ArrayList;
import java.util.List;

public class ParamManager {
	protected IP ip;
	protected List<Parameter> ipParameters;
	private String configurationState = "NOT_CONFIGURED";

	public ParamManager(IP ip) {
		this.ip = ip;
		this.ipParameters = ip.getParameters();
	}

	public IP getIp() {
		return ip;
	}

	public Parameter getParam(String name) {
		for (Parameter parameter : ipParameters) {
			if (parameter.getName().equals(name)) {
				return parameter;
			}
		}
		return null;
	}

	public List<Parameter> getIpParameters() {
		return ipParameters;
	}

	/** The parameters of a tab; the stand-in shows every parameter, whatever visibleOnly says. */
	public List<Parameter> getIpParameters(String tab, boolean visibleOnly) {
		List<Parameter> parameters = new ArrayList<>();
		for (Parameter parameter : ipParameters) {
			if (parameter.getTab().equals(tab)) {
				parameters.add(parameter);
			}
		}
		return parameters;
	}

	public List<String> getTabNames() {
		List<String> tabNames = new ArrayList<>();
		for (Parameter parameter : ipParameters) {
			if (!tabNames.contains(parameter.getTab())) {
				tabNames.add(parameter.getTab());
			}
		}
		return tabNames;
	}

	/** Derives anew the values that follow the MCU's semaphores. */
	public void updateIpParameters() {
		ip.parser.clearCache();
	}

	/** Saves each current value as the previous one, to be restored. */
	public void saveParameterToBeThenRestored() {
		for (Parameter parameter : ipParameters) {
			parameter.previousValue = parameter.getCurrentValue();
		}
	}

	public boolean hasOnlyValidValues() {
		for (Parameter parameter : ipParameters) {
			if (!parameter.isValid()) {
				return false;
			}
		}
		return true;
	}

	public void setConfigurationState(String configurationState) {
		this.configurationState = configurationState;
	}

	public String getConfigurationState() {
		return configurationState;
	}
}
