// Stand-in for the host application's GuiUtils (see README).
package com.st.components.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public final class GuiUtils {
	private GuiUtils() {
	}

	/** A real option dialog; returns the index of the option chosen, or -1 when it is closed. */
	public static int showOptionDialogWithCustomOptions(Component parent, Object message, String title,
			int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
		return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options,
				initialValue);
	}
}
