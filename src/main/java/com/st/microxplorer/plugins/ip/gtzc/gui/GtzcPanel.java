/*
 * Main panel that adds name-based access to its parameter tabs. Each method scans the inherited
 * ipParametersTabs list and compares every tab's name with the requested one. A lookup that finds
 * no tab, including one with an unset null name, rebuilds nothing or returns null.
 */
package com.st.microxplorer.plugins.ip.gtzc.gui;

import com.st.microxplorer.plugins.ip.gtzc.Gtzc;
import com.st.microxplorer.plugins.ip.gtzc.model.GtzcParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.IpParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;

import java.beans.PropertyChangeListener;

import org.apache.log4j.Logger;

public class GtzcPanel extends MainPanel implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;
	static final Logger gtzcPanelLog = Logger.getLogger(GtzcPanel.class.getName());

	public GtzcPanel(Gtzc gtzc, GtzcParamManager gtzcParamManager, GtzcParametersView gtzcParamView) {
		super(gtzc, gtzcParamManager, gtzcParamView);
	}

	// ////////////////////////////////////////////////////////////
	// 01 - Redefine Rebuild methode to manage different View //
	// ////////////////////////////////////////////////////////////
	public void rebuild(String name) {
		for (IpParametersView paramView : ipParametersTabs) {
			// Rebuilds every tab with a matching name, not just the first.
			if (paramView.getTabName().equals(name)) {
				paramView.rebuild();
			}
		}
	}

	public void rebuild() {

		for (IpParametersView paramView : ipParametersTabs) {
			paramView.rebuild();
		}

	}

	public GtzcParametersView getGtzcParametersView(String name) {
		for (IpParametersView paramView : ipParametersTabs) {
			if (paramView.getTabName().equals(name)) {
				// Returns the first match; the cast throws ClassCastException if that tab is not a
				// GtzcParametersView.
				return (GtzcParametersView) paramView;
			}
		}
		return null;
	}

}
