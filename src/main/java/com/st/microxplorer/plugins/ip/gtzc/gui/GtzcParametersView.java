/*
 * Property-sheet view that swaps generic parameter properties for GTZC properties and forwards
 * their edits to the GTZC parameter manager. The constructor wraps the inherited renderer and
 * editor factories so that GTZC properties supply their own renderer and editor, and every other
 * property keeps the original ones. Before the sheet is populated, each property in a qualifying
 * collection is replaced by a GTZC property wrapping the same Parameter, with its valid values set
 * by the manager when the property names a memory prefix and suffix. verifyFieldAction sorts each
 * edit into modified-parameter records, secure-context updates or secure IP choices, then always
 * calls the base handler.
 */
package com.st.microxplorer.plugins.ip.gtzc.gui;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorFactory;
import com.l2fprod.common.propertysheet.PropertyRendererFactory;
import com.st.microxplorer.plugins.ip.gtzc.model.GtzcParamManager;
import com.st.microxplorer.plugins.ip.gtzc.model.GtzcParameterProperty;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.IpParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class GtzcParametersView extends IpParametersView {
	static final Logger gtzcParamViewLog = Logger.getLogger(GtzcParametersView.class.getName());

	@Override
	public GtzcParametersView clone() {
		// Gives a new view on the same manager; nothing else from this view is carried over.
		return new GtzcParametersView((GtzcParamManager) paramManager);
	}

	public GtzcParametersView(GtzcParamManager gtzcParamManager) {
		super(gtzcParamManager);

		// Renderers: GTZC properties provide their own cell renderer
		final PropertyRendererFactory originalRendererFactory = getRendererFactory();
		setRendererFactory(new PropertyRendererFactory() {
			@Override
			public TableCellRenderer createTableCellRenderer(Class type) {
				return originalRendererFactory.createTableCellRenderer(type);
			}

			@Override
			public TableCellRenderer createTableCellRenderer(Property property) {
				if (property instanceof GtzcParameterProperty) {
					GtzcParameterProperty paramProperty = (GtzcParameterProperty) property;
					return paramProperty.getTableCellRenderer();
				} else {
					return originalRendererFactory.createTableCellRenderer(property);
				}
			}
		});

		// Editors: GTZC properties provide their own property editor
		final PropertyEditorFactory originalEditorFactory = getEditorFactory();
		setEditorFactory(new PropertyEditorFactory() {
			@Override
			public PropertyEditor createPropertyEditor(Property property) {
				if (property instanceof GtzcParameterProperty) {
					GtzcParameterProperty paramProperty = (GtzcParameterProperty) property;
					return paramProperty.getPropertyEditor();
				} else {
					return originalEditorFactory.createPropertyEditor(property);
				}
			}
		});

	}

	protected void doSpecificStaffOnPropertiesBeforePopulating(List<ParameterProperty> collection) {
		if ((!collection.isEmpty()) && (paramManager != null)) {
			// Clears the IP parser cache before properties are rebuilt.
			paramManager.getIp().parser.clearCache();
			List<ParameterProperty> propertyToRemove = new ArrayList<>();
			List<ParameterProperty> propertyToAdd = new ArrayList<>();
			// Replacement runs only when the collection does not hold exactly one property and its
			// first property is not "TZSC_Lock"; for example three properties starting with
			// "TZSC_Lock" are left as they are.
			if (!(collection.size() == 1) && !("TZSC_Lock".equals(collection.get(0).getName()))) {
				// replace every property by its GTZC counterpart
				for (ParameterProperty property : collection) {
					propertyToRemove.add(property);
					Parameter param = property.getCorrespondingParameter();
					GtzcParameterProperty gtzcProperty = new GtzcParameterProperty(param);
					String suffix = gtzcProperty.getMemorySuffix();
					// Valid values are set only when both the memory prefix and the suffix are
					// non-empty.
					if (!(gtzcProperty.getMemoryPrefix().isEmpty()) && !(suffix.isEmpty())) {
						((GtzcParamManager) paramManager).validValues(param, gtzcProperty, suffix);
					}
					propertyToAdd.add(gtzcProperty);
				}
				// Originals are removed after the loop that reads the collection, from both the
				// sheet and the properties list, and their replacements are then appended at the
				// end of that list.
				for (ParameterProperty property : propertyToRemove) {
					removeProperty(property);
					properties.remove(property);
				}
				for (ParameterProperty property : propertyToAdd) {
					properties.add(property);
				}
			}
		}
	}

	@Override
	public void verifyFieldAction(ParameterProperty paramProperty) {
		if (paramProperty instanceof GtzcParameterProperty) {
			GtzcParameterProperty gtzcParamProperty = (GtzcParameterProperty) paramProperty;

			// MPCBB memory parameters are recorded as modified parameters
			if (gtzcParamProperty.isMPCBBPrefix() && !(gtzcParamProperty.getMemorySuffix().isEmpty())) {
				((GtzcParamManager) paramManager).addModifiedParameters(gtzcParamProperty);

			}
			if (gtzcParamProperty.isSecureWithMode()) {
				((GtzcParamManager) paramManager).addModifiedParameters(gtzcParamProperty);
			}

			if (gtzcParamProperty.isSecureSuffix()) {
				((GtzcParamManager) paramManager).applyGtzcSecureToContext(gtzcParamProperty, null);
			}
			if (gtzcParamProperty.isSecureIPChoice()) {
				((GtzcParamManager) paramManager).applySecureIpChoice(gtzcParamProperty);
			}
			// A memory choice is recorded as modified and also rebuilds this view at once.
			if (gtzcParamProperty.isMPCBBMemoryChoice()) {
				((GtzcParamManager) paramManager).addModifiedParameters(gtzcParamProperty);
				rebuild();

			}
		} else {
			// Non-GTZC properties are only logged, but still reach the base handler below.
			gtzcParamViewLog.error("paramProperty is not GTZC paramProperty " + paramProperty.getName());
		}
		super.verifyFieldAction(paramProperty);
	}

}
