// Stand-in for the host application's IpPluginManagement (see README): the plug-ins registered and
// the ones made for the MCU that is open.
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IpPluginManagement {
	private static final Map<String, Class<?>> registered = new LinkedHashMap<>();
	private static final List<IPUIPlugin> plugins = new ArrayList<>();

	private IpPluginManagement() {
	}

	public static void registerViewForDebug(Class<?> pluginClass, String ipMatch) {
		registered.put(ipMatch, pluginClass);
	}

	/** Makes the registered plug-in of each IP whose instance name starts with its match. */
	public static List<IPUIPlugin> createPlugins(Mcu mcu) throws ReflectiveOperationException {
		plugins.clear();
		for (IP ip : mcu.getIPs()) {
			for (Map.Entry<String, Class<?>> entry : registered.entrySet()) {
				if (ip.getInstanceName().startsWith(entry.getKey())) {
					IPUIPlugin plugin = (IPUIPlugin) entry.getValue().getDeclaredConstructor().newInstance();
					plugin.ip = ip;
					plugin.mcu = mcu;
					plugins.add(plugin);
				}
			}
		}
		return plugins;
	}

	public static List<IPUIPlugin> getPlugins() {
		return plugins;
	}
}
