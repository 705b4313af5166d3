/*
 * Plugin that builds its parameter manager, parameters view and panel on first use and keeps them
 * in step with MCU events. getUI sets up the MPCBB menu on its first call only, then always builds
 * a new panel around the existing manager and view. onEnable subscribes to three MxSystem events,
 * refreshes parameters, stores the real tab names in GtzcConstants and sets the secure context;
 * propertyChange then routes each event to the tabs it affects. onDisable unsubscribes and
 * reshapes the GTZC enable mode according to the TrustZone flags. onEnable must run before the
 * tab-name lookups can find anything.
 */
package com.st.microxplorer.plugins.ip.gtzc;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.TZService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.gtzc.gui.GtzcConstants;
import com.st.microxplorer.plugins.ip.gtzc.gui.GtzcPanel;
import com.st.microxplorer.plugins.ip.gtzc.gui.GtzcParametersView;
import com.st.microxplorer.plugins.ip.gtzc.model.GtzcParamManager;
import com.st.microxplorer.plugins.ip.gtzc.model.GtzcParameterProperty;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Gtzc extends IPUIPlugin implements PropertyChangeListener {
	/**
	 * Shared by all instances of this plugin.
	 */
	static final Logger gtzcLog = Logger.getLogger(Gtzc.class.getName());

	private GtzcPanel gtzcPanel = null;
	private GtzcParamManager gtzcParamManager = null;
	private GtzcParametersView gtzcParametersView = null;

	/**
	 * Cleared on the first getUI call, so initMPCBB runs there once; onEnable still calls it on
	 * each enable.
	 */
	private boolean firstStart = true;// the MPCBB menu is initialized on the first UI request

	public GtzcPanel getGtzcPanel() {
		// The panel needs the manager and the view, and asking for the view also saves and
		// rebuilds it if it already exists.
		if (gtzcPanel == null) {
			setGtzcPanel(new GtzcPanel(this, getGtzcParamManager(), getGtzcParametersView()));
		} else {
			gtzcPanel.revalidate();

		}
		return gtzcPanel;
	}

	public void setGtzcPanel(GtzcPanel gtzcPanel) {
		this.gtzcPanel = gtzcPanel;
	}

	public GtzcParamManager getGtzcParamManager() {
		if (gtzcParamManager == null)
			setGtzcParamManager(new GtzcParamManager(this, ip));
		return gtzcParamManager;
	}

	public void setGtzcParamManager(GtzcParamManager gtzcParamManager) {
		this.gtzcParamManager = gtzcParamManager;
	}

	public GtzcParametersView getGtzcParametersView() {
		// When the view already exists, parameters are saved before the rebuild so the manager can
		// restore them afterwards; callers use this getter just to get that refresh.
		if (gtzcParametersView == null)
			setGtzcParametersView(new GtzcParametersView(getGtzcParamManager()));
		else {
			getGtzcParamManager().saveParameterToBeThenRestored();
			gtzcParametersView.rebuild();
		}
		return gtzcParametersView;
	}

	public void setGtzcParametersView(GtzcParametersView gtzcParametersView) {
		this.gtzcParametersView = gtzcParametersView;
	}

	public Gtzc() {

	}

	public Component getUI() {
		if (firstStart) {
			firstStart = false;
			getGtzcParamManager().initMPCBB();
		}
		// Drops the cached panel so each UI request gets a new panel around the same manager and
		// view.
		setGtzcPanel(null);
		return getGtzcPanel();
	}

	// ////////////////////////////////////////
	// 01 - DEFINE ON DISABLE / ON ENABLE METHODS //
	// ////////////////////////////////////////
	@Override
	public void onDisable() {
		MxSystem.getMxSystem().removePropertyChangeListener("EventMcuSetIPParameter", this);
		MxSystem.getMxSystem().removePropertyChangeListener("EventMcuChangeMode", this);
		MxSystem.getMxSystem().removePropertyChangeListener("EventMcuContextChange", this);
		Mode modeGTZC = ip.getMode(GtzcConstants.PLUGIN + "_Enable");
		// Only on parts with TrustZone: if it is off, the mode offers exclusive choices with a
		// disable option; if it is on, a single radio choice with no disable option.
		if (mcu.getTrustZoneAvailable()) {
			if (!mcu.getTrustZoneEnable()) {
				gtzcLog.debug("TZEN=0 : change propose multiple choice with disable");
				modeGTZC.setSubModeLogicOperator("XOR");
				modeGTZC.setRemoveDisable(false);
			} else {
				gtzcLog.debug("TZEN=1 : unique choice without disable");
				modeGTZC.setSubModeLogicOperator("XORRADIO");
				modeGTZC.setRemoveDisable(true);
				// Virtual signal name built from the IP instance, for example instance GTZC gives
				// "GTZC_VS_GTZC_Enable".
				String virtualSignal = ip.getInstanceName() + "_VS_GTZC_Enable";
				// detach pin from GTZC_Enable signal
				for (Pin pin_GTZC_Enable : mcu.getSignal(virtualSignal).getAlternatePins()) {
					pin_GTZC_Enable.setSignalNoFire(virtualSignal);
				}
			}

		}

		super.onDisable();
	}

	@Override
	public void onEnable() {
		MxSystem.getMxSystem().addPropertyChangeListener("EventMcuSetIPParameter", this);
		MxSystem.getMxSystem().addPropertyChangeListener("EventMcuChangeMode", this);
		MxSystem.getMxSystem().addPropertyChangeListener("EventMcuContextChange", this);
		this.getGtzcPanel();
		this.getGtzcParamManager().updateIpParameters();
		this.getGtzcParamManager().initMPCBB();
		// Tab names are matched by their ending, so a tab named with any prefix before the
		// standard title is still recognised; if none matches, the constants stay unset, later
		// lookups return null and the secure-tab branches are skipped.
		for (String tabName : this.getGtzcParamManager().getTabNames()) {
			if (tabName.endsWith(GtzcConstants.SECURE_TAB_NAME)) {
				GtzcConstants.setTzscSecureTabName(tabName);
			}
			if (tabName.endsWith(GtzcConstants.PRIVILEGE_TAB_NAME)) {
				GtzcConstants.setTzscPrivilegeTabName(tabName);
			}
		}
		getGtzcParamManager().setContextSecure(ip.getMode(GtzcConstants.PLUGIN + "_Enable").isSet());
		// Applies the default secure status only when no secure choice change is in progress and a
		// secure tab exists.
		if (!getGtzcParamManager().isSecureChoiceChange()
				&& (getGtzcPanel().getGtzcParametersView(GtzcConstants.TZSC_SECURE_TAB_NAME) != null)) {
			this.getGtzcParamManager().setDefaultSecureStatus();
			this.getGtzcPanel().rebuild(GtzcConstants.TZSC_SECURE_TAB_NAME);
		}

		super.onEnable();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		Mcu mcu = getMcu();
		// Each handled event carries the source IP name as its old value.
		String ipName = (String) evt.getOldValue();
		switch (evt.getPropertyName()) {
		case "EventMcuSetIPParameter":
			// Reacts only to parameter changes from this plugin's MCU on IPs whose name starts
			// with "GTZC".
			if (evt.getSource().equals(mcu) && ipName.startsWith(GtzcConstants.PLUGIN)) {

				if (getGtzcParamManager().hasModifiedParameters()) {
					getGtzcParamManager().applyChangeParameters();
				}
				this.getGtzcPanel().rebuild();
			}
			break;
		case "EventMcuChangeMode":
			// Called for its effect of saving and rebuilding the view.
			this.getGtzcParametersView();
			GtzcParametersView secureParametersView = this.getGtzcPanel()
					.getGtzcParametersView(GtzcConstants.TZSC_SECURE_TAB_NAME);
			if ((secureParametersView != null) && (this.getGtzcParamManager().isIpSynchronizedWithMode(ipName))) {
				this.getGtzcParamManager().applySynchronizedModeChange(ipName);
				this.getGtzcPanel().rebuild(GtzcConstants.TZSC_SECURE_TAB_NAME);
			}
			// For this kind of event the new value is a Mode; when it is the GTZC enable mode, the
			// secure context follows whether that mode is set.
			if (ipName.startsWith(GtzcConstants.PLUGIN)
					&& ((Mode) evt.getNewValue()).getInternalName().equals(GtzcConstants.PLUGIN + "_Enable")) {
				// setcontextwhensecure
				getGtzcParamManager().setContextSecure(((Mode) evt.getNewValue()).isSet());
			}
			break;
		case "EventMcuContextChange":
			// Ignored while a secure choice change is in progress, so changes made by the plugin
			// itself do not echo back.
			if (!getGtzcParamManager().isSecureChoiceChange()) {
				this.getGtzcParametersView();
				secureParametersView = this.getGtzcPanel().getGtzcParametersView(GtzcConstants.TZSC_SECURE_TAB_NAME);
				if ((secureParametersView != null) && (this.getGtzcParamManager().isIpSynchronizedWithContext(ipName))) {
					this.getGtzcParamManager().applyContextChange(ipName);
					this.getGtzcPanel().rebuild(GtzcConstants.TZSC_SECURE_TAB_NAME);
				}

				GtzcParametersView privilegeParametersView = this.getGtzcPanel()
						.getGtzcParametersView(GtzcConstants.TZSC_PRIVILEGE_TAB_NAME);
				if (privilegeParametersView != null) {
					this.getGtzcPanel().rebuild(GtzcConstants.TZSC_PRIVILEGE_TAB_NAME);
				}
				// Joins service instance names with commas and no trailing separator, for example
				// services A and B give "A,B".
				StringBuilder tzServices = new StringBuilder();
				String commaSeparator = "";
				for (TZService tzService : mcu.getTZServiceList()) {
					tzServices.append(commaSeparator);
					tzServices.append(tzService.getInstanceName());
					commaSeparator = ",";
				}
				// The new value is only a placeholder; listeners use the name list in the old
				// value.
				MxSystem.MxFirePropertyChange("EventGuiRefreshIPState", tzServices.toString(), "Don't care");
			}
			break;
		}
	}

	@Override
	public void setConfigurationState() {
		String state = "NOT_CONFIGURED";

		// Modified parameters that are MPCBB memory choices are collected here and removed after
		// the loop; the panel is rebuilt once per such parameter.
		List<GtzcParameterProperty> parampropertyList = new ArrayList<>();
		for (GtzcParameterProperty paramproperty : getGtzcParamManager().getModifiedParameters()) {
			if (paramproperty.isMPCBBMemoryChoice()) {
				getGtzcPanel().rebuild();
				parampropertyList.add(paramproperty);
			}
		}
		getGtzcParamManager().removeModifiedParameters(parampropertyList);
		// Any invalid value forces "Error"; otherwise the base class state goes through the
		// manager, which gives the final state.
		if (!getGtzcParamManager().hasOnlyValidValues()) {
			state = "Error";
		} else {
			super.setConfigurationState();
			getGtzcParamManager().setConfigurationState(super.getConfigurationState());
			state = getGtzcParamManager().getConfigurationState();
		}
		mState = state;
	}

	public static void main(String[] args) {
		// Registers this plugin's view for debugging, then starts the full application.
		IpPluginManagement.registerViewForDebug(Gtzc.class, GtzcConstants.PLUGIN);
		MicroXplorer.main(args);
	}

}
