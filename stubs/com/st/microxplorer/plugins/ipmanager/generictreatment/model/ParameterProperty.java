// Stand-in for the host application's ParameterProperty (see README): a parameter as a row of the
// property sheet; it shows the comment of the parameter's value where it has one.
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.l2fprod.common.propertysheet.Property;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ParameterProperty implements Property {
	private final Parameter parameter;
	private Object value;
	private boolean changed;
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public ParameterProperty(Parameter parameter) {
		this.parameter = parameter;
		this.value = parameter.getShownValue(parameter.getCurrentValue());
	}

	@Override
	public String getName() {
		return parameter.getName();
	}

	public Parameter getCorrespondingParameter() {
		return parameter;
	}

	@Override
	public Object getValue() {
		return value;
	}

	/** Sets the value shown and notifies the view. */
	@Override
	public void setValue(Object value) {
		Object oldValue = this.value;
		this.value = value;
		listeners.firePropertyChange("value", oldValue, value);
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}
}
