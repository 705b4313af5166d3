// Stand-in for the host application's MXGuiUtils (see README).
package com.st.microxplorer.util;

import javax.swing.Icon;
import javax.swing.UIManager;

public final class MXGuiUtils {
	private MXGuiUtils() {
	}

	public static Icon getApplicationIcon() {
		return UIManager.getIcon("OptionPane.warningIcon");
	}
}
