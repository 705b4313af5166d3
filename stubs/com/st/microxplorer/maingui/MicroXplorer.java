// Stand-in for the host application (see README): opens an MCU description, makes the registered
// plug-in for its IP, and shows one window: the plug-in's UI, its configuration state, and the
// host's own controls to assign an IP to a context and to set or unset a mode.
package com.st.microxplorer.maingui;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.TZService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class MicroXplorer {
	private static MainFrame mainFrame;

	private MicroXplorer() {
	}

	/** Opens the MCU description named by args[0], STM32L5 by default. */
	public static void main(String[] args) {
		try {
			Mcu mcu = Mcu.load(args.length > 0 ? args[0] : "STM32L5");
			MxSystem.open(mcu);
			IPUIPlugin plugin = IpPluginManagement.createPlugins(mcu).get(0);
			if (mainFrame != null) {
				mainFrame.dispose();
			}
			mainFrame = new MainFrame();
			if (plugin.ip.hasModeSet()) {
				plugin.onEnable();
			}
			mainFrame.show(mcu, plugin);
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("cannot open the MCU " + String.join(" ", args), e);
		}
	}

	public static MainFrame getIMainFrame() {
		return mainFrame;
	}

	public static JFrame getMainFrame() {
		return mainFrame;
	}

	/** Assigns the IP to this context alone, and fires EventMcuContextChange. */
	public static void assignContext(IP ip, Context context) {
		for (Context other : ip.getMcu().getContexts()) {
			other.removeIP(ip, false);
		}
		context.addIP(ip, true);
	}

	/**
	 * Sets or unsets the mode and fires EventMcuChangeMode; the plug-in is enabled when its IP gets
	 * a mode set, and disabled when it has none left.
	 */
	public static void changeMode(IPUIPlugin plugin, Mode mode, boolean set) {
		boolean wasEnabled = plugin.ip.hasModeSet();
		if (set) {
			mode.setModeNoFire();
		} else {
			mode.unsetModeNoFire();
		}
		if (!wasEnabled && plugin.ip.hasModeSet()) {
			plugin.onEnable();
		}
		MxSystem.MxFirePropertyChange("EventMcuChangeMode", mode.getIP().getInstanceName(), mode);
		if (wasEnabled && !plugin.ip.hasModeSet()) {
			plugin.onDisable();
		}
	}

	public static class MainFrame extends JFrame {
		private static final long serialVersionUID = 1L;
		private final JPanel mainPanel = new JPanel(new BorderLayout());
		private final JLabel state = new JLabel();
		private final JLabel contexts = new JLabel();

		MainFrame() {
			super("GTZC");
			setDefaultCloseOperation(EXIT_ON_CLOSE);
			add(mainPanel);
		}

		public JFrame getRootFrame() {
			return this;
		}

		public JComponent getMainPanel() {
			return mainPanel;
		}

		void show(Mcu mcu, IPUIPlugin plugin) {
			JComboBox<IP> ips = new JComboBox<>(mcu.getIPs().toArray(new IP[0]));
			JComboBox<Context> contextChoice = new JComboBox<>(mcu.getContexts().toArray(new Context[0]));
			JButton assign = new JButton("Assign to context");
			assign.addActionListener(e -> assignContext((IP) ips.getSelectedItem(),
					(Context) contextChoice.getSelectedItem()));
			List<Mode> modes = new ArrayList<>();
			for (IP ip : mcu.getIPs()) {
				modes.addAll(ip.getAllModes());
			}
			JComboBox<Mode> modeChoice = new JComboBox<>(modes.toArray(new Mode[0]));
			JButton set = new JButton("Set mode");
			set.addActionListener(e -> changeMode(plugin, (Mode) modeChoice.getSelectedItem(), true));
			JButton unset = new JButton("Unset mode");
			unset.addActionListener(e -> changeMode(plugin, (Mode) modeChoice.getSelectedItem(), false));

			JPanel host = new JPanel(new GridLayout(0, 1));
			host.add(state);
			host.add(contexts);
			JPanel contextRow = new JPanel();
			contextRow.add(ips);
			contextRow.add(contextChoice);
			contextRow.add(assign);
			host.add(contextRow);
			JPanel modeRow = new JPanel();
			modeRow.add(modeChoice);
			modeRow.add(set);
			modeRow.add(unset);
			host.add(modeRow);
			mainPanel.add(plugin.getUI());
			mainPanel.add(host, BorderLayout.SOUTH);

			Runnable refresh = () -> {
				state.setText("Configuration state: " + plugin.getConfigurationState());
				StringBuilder text = new StringBuilder("<html>");
				for (Context context : mcu.getContexts()) {
					text.append(context).append(": ").append(context.getIPs()).append("<br>");
				}
				for (TZService service : mcu.getTZServiceList()) {
					text.append(service).append(" secure resources: ").append(service.getSecureResources());
				}
				contexts.setText(text.toString());
				repaint();
			};
			for (String event : new String[] { "EventMcuSetIPParameter", "EventMcuContextChange",
					"EventMcuChangeMode", "EventGuiRefreshIPState" }) {
				MxSystem.getMxSystem().addPropertyChangeListener(event, e -> SwingUtilities.invokeLater(refresh));
			}
			refresh.run();
			setSize(900, 600);
			setVisible(true);
		}
	}
}
