// Stand-in for the host application's Parameter (see README): a parameter of an IP as the MCU
// description gives it, with its current value and validity.
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.RefParameter;

import java.util.ArrayList;
import java.util.List;

public class Parameter {
	private final String tab;
	private final String name;
	private final String type;
	private final String defaultValue;
	private final String comment;
	private String currentValue;
	String previousValue;
	private boolean valid = true;
	private String currentNonValidValueComment = "";
	private String arrayTypeElement = "";
	private int arraySize;
	private String min = "";
	private String max = "";
	private RefParameter refParameter = new RefParameter("", "");
	private final List<ParamValue> paramValues = new ArrayList<>();

	/** Reads a record of the MCU description: param;TAB;NAME;TYPE;DEFAULT;COMMENT;VALUES... */
	public Parameter(String[] fields) {
		tab = fields[1];
		name = fields[2];
		type = fields[3];
		defaultValue = fields[4];
		comment = fields[5];
		currentValue = defaultValue;
		previousValue = defaultValue;
		if (type.endsWith("]")) { // an array: ELEMENT_TYPE[SIZE]
			arrayTypeElement = type.substring(0, type.indexOf('['));
			arraySize = Integer.parseInt(type.substring(type.indexOf('[') + 1, type.length() - 1));
		}
		for (int i = 6; i < fields.length; i++) {
			String[] range = fields[i].split("\\.\\.");
			String[] value = fields[i].split("=", 2);
			if (range.length == 2) {
				refParameter = new RefParameter(range[0], range[1]);
			} else {
				paramValues.add(new ParamValue(value[0], value.length == 2 ? value[1] : ""));
			}
		}
	}

	public String getTab() {
		return tab;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getComment() {
		return comment;
	}

	public String getCurrentValue() {
		return currentValue;
	}

	/** Sets the current value; the previous one stays as last saved. */
	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;
	}

	public String getPreviousValue() {
		return previousValue;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getCurrentNonValidValueComment() {
		return currentNonValidValueComment;
	}

	public void setCurrentNonValidValueComment(String comment) {
		this.currentNonValidValueComment = comment;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public void setMinString(String min) {
		this.min = min;
	}

	public void setMinHex(String min) {
		this.min = min;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public void setMaxString(String max) {
		this.max = max;
	}

	public void setMaxHex(String max) {
		this.max = max;
	}

	public String getArrayTypeElement() {
		return arrayTypeElement;
	}

	public int getArraySize() {
		return arraySize;
	}

	public RefParameter getRefParameter() {
		return refParameter;
	}

	public List<ParamValue> getParamValues() {
		return paramValues;
	}

	/** The value shown for a raw one: the comment of its ParamValue where it has one. */
	public String getShownValue(String raw) {
		for (ParamValue paramValue : paramValues) {
			if (paramValue.getValue().equals(raw) && !paramValue.getComment().isEmpty()) {
				return paramValue.getComment();
			}
		}
		return raw;
	}

	/** The raw value of a shown one. */
	public String getRawValue(String shown) {
		for (ParamValue paramValue : paramValues) {
			if (paramValue.getComment().equals(shown)) {
				return paramValue.getValue();
			}
		}
		return shown;
	}

	public static class ParamValue {
		private final String value;
		private final String comment;

		ParamValue(String value, String comment) {
			this.value = value;
			this.comment = comment;
		}

		public String getValue() {
			return value;
		}

		public String getComment() {
			return comment;
		}
	}
}
