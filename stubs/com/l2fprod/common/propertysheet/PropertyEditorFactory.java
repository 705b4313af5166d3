// Stand-in for the property sheet library's PropertyEditorFactory (see README).
package com.l2fprod.common.propertysheet;

import java.beans.PropertyEditor;

public interface PropertyEditorFactory {
	PropertyEditor createPropertyEditor(Property property);
}
