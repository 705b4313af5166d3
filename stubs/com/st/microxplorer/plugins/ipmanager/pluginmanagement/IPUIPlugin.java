// Stand-in for the host application's IPUIPlugin (see README): the base of a plug-in that shows and
// configures one IP.
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;

import java.awt.Component;

public abstract class IPUIPlugin {
	public IP ip;
	public Mcu mcu;
	protected String mState = "NOT_CONFIGURED";

	public Mcu getMcu() {
		return mcu;
	}

	public abstract Component getUI();

	public void onEnable() {
		setConfigurationState();
	}

	public void onDisable() {
		setConfigurationState();
	}

	/** CONFIGURED while the IP has a mode set, else NOT_CONFIGURED. */
	public void setConfigurationState() {
		mState = ip.hasModeSet() ? "CONFIGURED" : "NOT_CONFIGURED";
	}

	public String getConfigurationState() {
		return mState;
	}
}
