// Stand-in for the host application's MainPanel of an IP (see README): a tab per parameter group,
// each a copy of the given view, rebuilt on EventGuiRefreshIPState while the panel is shown.
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class MainPanel extends JPanel implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;
	protected List<IpParametersView> ipParametersTabs = new ArrayList<>();

	public MainPanel(IPUIPlugin plugin, ParamManager paramManager, IpParametersView view) {
		super(new BorderLayout());
		JTabbedPane tabs = new JTabbedPane();
		for (String tabName : paramManager.getTabNames()) {
			IpParametersView tab = view.clone();
			tab.tabName = tabName;
			tab.plugin = plugin;
			tab.rebuild();
			ipParametersTabs.add(tab);
			tabs.addTab(tabName, tab);
		}
		add(tabs);
	}

	/** Only a panel that is shown rebuilds its tabs on EventGuiRefreshIPState. */
	@Override
	public void addNotify() {
		super.addNotify();
		MxSystem.getMxSystem().addPropertyChangeListener("EventGuiRefreshIPState", this);
	}

	@Override
	public void removeNotify() {
		MxSystem.getMxSystem().removePropertyChangeListener("EventGuiRefreshIPState", this);
		super.removeNotify();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		for (IpParametersView tab : ipParametersTabs) {
			tab.rebuild();
		}
	}
}
