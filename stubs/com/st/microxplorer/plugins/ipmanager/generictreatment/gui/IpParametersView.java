// Stand-in for the host application's IpParametersView (see README): the property sheet of one tab
// of an IP's parameters.
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class IpParametersView extends PropertySheetPanel {
	private static final long serialVersionUID = 1L;
	protected ParamManager paramManager;
	protected List<ParameterProperty> properties = new ArrayList<>();
	String tabName;
	IPUIPlugin plugin;

	/** A value the user edits is written into its parameter, raw, then verified. */
	private final PropertyChangeListener edit = event -> {
		ParameterProperty property = (ParameterProperty) event.getSource();
		Parameter parameter = property.getCorrespondingParameter();
		paramManager.saveParameterToBeThenRestored();
		parameter.setCurrentValue(parameter.getRawValue(String.valueOf(event.getNewValue())));
		verifyFieldAction(property);
	};

	public IpParametersView(ParamManager paramManager) {
		this.paramManager = paramManager;
	}

	public String getTabName() {
		return tabName;
	}

	@Override
	public IpParametersView clone() {
		return new IpParametersView(paramManager);
	}

	public void rebuild() {
		properties = new ArrayList<>();
		for (Parameter parameter : paramManager.getIpParameters(tabName, true)) {
			properties.add(new ParameterProperty(parameter));
		}
		doSpecificStaffOnPropertiesBeforePopulating(properties);
		for (ParameterProperty property : properties) {
			property.addPropertyChangeListener(edit);
		}
		setProperties(properties);
	}

	protected void doSpecificStaffOnPropertiesBeforePopulating(List<ParameterProperty> collection) {
	}

	/** Sends the value to the IP and asks the plug-in for its configuration state. */
	public void verifyFieldAction(ParameterProperty property) {
		paramManager.getIp().setParameterValue(property.getName(),
				property.getCorrespondingParameter().getCurrentValue());
		plugin.setConfigurationState();
	}
}
