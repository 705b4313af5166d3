// Stand-in for the host application's MainPanel (see README).
package com.st.microxplorer.maingui;

public final class MainPanel {
	private MainPanel() {
	}

	/** The stand-in never runs inside an IDE. */
	public static boolean IsUsedInEclipse() {
		return false;
	}
}
