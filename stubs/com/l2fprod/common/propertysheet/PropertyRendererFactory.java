// Stand-in for the property sheet library's PropertyRendererFactory (see README).
package com.l2fprod.common.propertysheet;

import javax.swing.table.TableCellRenderer;

public interface PropertyRendererFactory {
	TableCellRenderer createTableCellRenderer(Class type);

	TableCellRenderer createTableCellRenderer(Property property);
}
