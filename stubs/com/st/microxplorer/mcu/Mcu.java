// Stand-in for the host application's Mcu (see README): the MCU that is open, read from an MCU
// description of stubs/mcu, one record a line, its fields separated by ';':
//   family;NAME;TRUSTZONE_AVAILABLE;TRUSTZONE_ENABLED
//   context;NAME;secure or nothing
//   ip;NAME;CONTEXT or nothing (tzservice;... for a TrustZone service IP)
//   mode;INTERNAL_NAME;USER_NAME;set or nothing;SEMAPHORE or nothing      (of the last IP)
//   param;TAB;NAME;TYPE;DEFAULT;COMMENT;VALUE=COMMENT|VALUE|MIN..MAX...   (of the last IP)
//   pin;NAME;SIGNAL it may carry
package com.st.microxplorer.mcu;

import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mcu {
	private String family;
	private boolean trustZoneAvailable;
	private boolean trustZoneEnable;
	private final List<IP> ips = new ArrayList<>();
	private final List<Context> contexts = new ArrayList<>();
	private final Map<String, Signal> signals = new HashMap<>();
	final Parser parser = new Parser();

	/** Reads the MCU description stubs/mcu/NAME.mcu. */
	public static Mcu load(String name) throws IOException {
		Mcu mcu = new Mcu();
		IP ip = null;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				Mcu.class.getResourceAsStream("/mcu/" + name + ".mcu"), StandardCharsets.UTF_8))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] fields = line.split(";", -1);
				switch (fields[0]) {
				case "family":
					mcu.family = fields[1];
					mcu.trustZoneAvailable = Boolean.parseBoolean(fields[2]);
					mcu.trustZoneEnable = Boolean.parseBoolean(fields[3]);
					break;
				case "context":
					mcu.contexts.add(new Context(fields[1], "secure".equals(fields[2])));
					break;
				case "ip":
				case "tzservice":
					ip = "ip".equals(fields[0]) ? new IP(fields[1], mcu) : new TZService(fields[1], mcu);
					mcu.ips.add(ip);
					for (Context context : mcu.contexts) {
						if (context.getShortName().equals(fields[2])) {
							context.addIP(ip, false);
						}
					}
					break;
				case "mode":
					Mode mode = new Mode(ip, fields[1], fields[2], "set".equals(fields[3]));
					ip.getAllModes().add(mode);
					if (!fields[4].isEmpty()) {
						mcu.parser.addSemaphore(fields[4], () -> mode.isSet() ? 1 : 0);
					}
					break;
				case "param":
					Parameter param = new Parameter(fields);
					ip.getParameters().add(param);
					mcu.parser.follow(param);
					break;
				case "pin":
					mcu.getSignal(fields[2]).getAlternatePins().add(new Pin(fields[1]));
					break;
				default: // a comment or a blank line
				}
			}
		}
		return mcu;
	}

	public IP getIP(String name) {
		for (IP ip : ips) {
			if (ip.getInstanceName().equals(name)) {
				return ip;
			}
		}
		return null;
	}

	public List<IP> getIPs() {
		return ips;
	}

	public List<Context> getContexts() {
		return contexts;
	}

	public String getFamily() {
		return family;
	}

	public boolean getTrustZoneAvailable() {
		return trustZoneAvailable;
	}

	public boolean getTrustZoneEnable() {
		return trustZoneEnable;
	}

	public Signal getSignal(String name) {
		return signals.computeIfAbsent(name, signal -> new Signal());
	}

	public List<TZService> getTZServiceList() {
		List<TZService> services = new ArrayList<>();
		for (IP ip : ips) {
			if (ip instanceof TZService) {
				services.add((TZService) ip);
			}
		}
		return services;
	}
}
