// Stand-in for the host application's Context (see README): a core context of the MCU and the
// IPs assigned to it.
package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;

import java.util.LinkedHashSet;
import java.util.Set;

public class Context {
	private final String shortName;
	private boolean secure;
	private final Set<IP> ips = new LinkedHashSet<>();

	Context(String shortName, boolean secure) {
		this.shortName = shortName;
		this.secure = secure;
	}

	public String getShortName() {
		return shortName;
	}

	public boolean isSecure() {
		return secure;
	}

	public boolean getSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public boolean isIPSelected(IP ip) {
		return ips.contains(ip);
	}

	public Set<IP> getIPs() {
		return ips;
	}

	/** Assigns the IP to this context; with fire, fires EventMcuContextChange. */
	public void addIP(IP ip, boolean fire) {
		ips.add(ip);
		if (fire) {
			MxSystem.MxFirePropertyChange("EventMcuContextChange", ip.getInstanceName(), this);
		}
	}

	public void removeIP(IP ip, boolean fire) {
		ips.remove(ip);
		if (fire) {
			MxSystem.MxFirePropertyChange("EventMcuContextChange", ip.getInstanceName(), this);
		}
	}

	@Override
	public String toString() {
		return shortName + (secure ? " (secure)" : "");
	}
}
