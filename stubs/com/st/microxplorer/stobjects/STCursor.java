// Stand-in for the host application's STCursor (see README).
package com.st.microxplorer.stobjects;

import java.awt.Cursor;

import javax.swing.JApplet;
import javax.swing.JFrame;

@SuppressWarnings("removal")
public final class STCursor {
	private STCursor() {
	}

	public static void startWaitCursor(JFrame frame) {
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void stopWaitCursor(JFrame frame) {
		frame.setCursor(Cursor.getDefaultCursor());
	}

	public static void startWaitCursor(JApplet applet) {
		applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void stopWaitCursor(JApplet applet) {
		applet.setCursor(Cursor.getDefaultCursor());
	}
}
