// Stand-in for the host application's parser (see README): the semaphores of the whole MCU, and the
// parameters whose value follows one: the `secured` value while it is set, else the `not secured`
// one, derived anew by clearCache().
package com.st.microxplorer.mcu;

import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.util.Semaphore;
import com.st.microxplorer.util.SemaphoreTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Parser {
	private final Map<String, Semaphore> semaphores = new HashMap<>();
	private final Map<Parameter, String> followers = new LinkedHashMap<>();

	public Semaphore getSemaphore(String name) {
		return semaphores.get(name);
	}

	public void addSemaphore(String name, Semaphore semaphore) {
		semaphores.put(name, semaphore);
	}

	public void removeSemaphore(String name) {
		semaphores.remove(name);
	}

	public void clearCache() {
		followers.forEach((parameter, name) -> {
			Semaphore semaphore = semaphores.get(name);
			parameter.setCurrentValue(
					parameter.getRawValue(semaphore != null && semaphore.getValue() != 0 ? "secured" : "not secured"));
		});
	}

	/**
	 * A parameter with a `secured` value follows the semaphore <IP>_SECURE of the first IP of its
	 * comment, which is set at load where its default value is the secured one.
	 */
	void follow(Parameter parameter) {
		String secured = parameter.getRawValue("secured");
		if (!secured.equals("secured")) {
			String name = parameter.getComment().split("\\|")[0].toUpperCase() + "_SECURE";
			followers.put(parameter, name);
			if (parameter.getDefaultValue().equals(secured)) {
				addSemaphore(name, new SemaphoreTrue(name));
			}
		}
	}
}
