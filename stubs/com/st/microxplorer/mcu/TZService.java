// Stand-in for the host application's TZService (see README): an IP that records which
// peripherals are secure.
package com.st.microxplorer.mcu;

import java.util.Map;
import java.util.TreeMap;

public class TZService extends IP {
	private final Map<String, Boolean> secureResources = new TreeMap<>();

	TZService(String instanceName, Mcu mcu) {
		super(instanceName, mcu);
	}

	public void addSecureResource(String ipName, boolean secure) {
		secureResources.put(ipName, secure);
	}

	public Map<String, Boolean> getSecureResources() {
		return secureResources;
	}
}
