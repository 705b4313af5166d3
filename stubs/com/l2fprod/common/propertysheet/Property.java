// Stand-in for the property sheet library's Property (see README): a named value of the sheet.
package com.l2fprod.common.propertysheet;

public interface Property {
	String getName();

	Object getValue();

	void setValue(Object value);
}
