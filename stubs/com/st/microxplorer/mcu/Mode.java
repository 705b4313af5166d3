// Stand-in for the host application's Mode (see README): one mode of an IP; setting it unsets the
// IP's other modes.
package com.st.microxplorer.mcu;

public class Mode {
	private final IP ip;
	private final String internalName;
	private final String userName;
	private boolean set;
	private String subModeLogicOperator = "XOR";
	private boolean removeDisable;

	Mode(IP ip, String internalName, String userName, boolean set) {
		this.ip = ip;
		this.internalName = internalName;
		this.userName = userName;
		this.set = set;
	}

	public IP getIP() {
		return ip;
	}

	public String getInternalName() {
		return internalName;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isSet() {
		return set;
	}

	public void setModeNoFire() {
		for (Mode mode : ip.getAllModes()) {
			mode.set = mode == this;
		}
	}

	public void unsetModeNoFire() {
		set = false;
	}

	public String getSubModeLogicOperator() {
		return subModeLogicOperator;
	}

	public void setSubModeLogicOperator(String subModeLogicOperator) {
		this.subModeLogicOperator = subModeLogicOperator;
	}

	public boolean isRemoveDisable() {
		return removeDisable;
	}

	public void setRemoveDisable(boolean removeDisable) {
		this.removeDisable = removeDisable;
	}

	@Override
	public String toString() {
		return ip + ": " + userName + (set ? " (set)" : "");
	}
}
