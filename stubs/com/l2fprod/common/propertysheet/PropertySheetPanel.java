// Stand-in for the property sheet library's PropertySheetPanel (see README): a table of names and
// values whose value cells are drawn and edited with what the factories return.
package com.l2fprod.common.propertysheet;

import java.awt.BorderLayout;
import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PropertySheetPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private final List<Property> rows = new ArrayList<>();
	private PropertyRendererFactory rendererFactory = new PropertyRendererFactory() {
		@Override
		public TableCellRenderer createTableCellRenderer(Class type) {
			return new DefaultTableCellRenderer();
		}

		@Override
		public TableCellRenderer createTableCellRenderer(Property property) {
			return new DefaultTableCellRenderer();
		}
	};
	private PropertyEditorFactory editorFactory = property -> new PropertyEditorSupport();

	private final AbstractTableModel model = new AbstractTableModel() {
		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "Name" : "Value";
		}

		public Object getValueAt(int row, int column) {
			return column == 0 ? rows.get(row).getName() : rows.get(row).getValue();
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 1;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			rows.get(row).setValue(value);
		}
	};

	/**
	 * The sheet is a single flat table with a name column and a value column; the library's panel
	 * can also group rows by category and show a description pane and toolbar, which this stub
	 * does not.
	 */
	private final JTable table = new JTable(model) {
		private static final long serialVersionUID = 1L;

		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			return column == 0 ? super.getCellRenderer(row, column)
					: rendererFactory.createTableCellRenderer(rows.get(row));
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			// a list of the editor's tags where it has some, else free text
			String[] tags = editorFactory.createPropertyEditor(rows.get(row)).getTags();
			return tags == null ? new DefaultCellEditor(new JTextField()) : new DefaultCellEditor(new JComboBox<>(tags));
		}
	};

	public PropertySheetPanel() {
		super(new BorderLayout());
		add(new JScrollPane(table));
	}

	public PropertyRendererFactory getRendererFactory() {
		return rendererFactory;
	}

	public void setRendererFactory(PropertyRendererFactory rendererFactory) {
		this.rendererFactory = rendererFactory;
	}

	public PropertyEditorFactory getEditorFactory() {
		return editorFactory;
	}

	public void setEditorFactory(PropertyEditorFactory editorFactory) {
		this.editorFactory = editorFactory;
	}

	public void removeProperty(Property property) {
		rows.remove(property);
		model.fireTableDataChanged();
	}

	/** Shows these properties, one row each. */
	public void setProperties(List<? extends Property> properties) {
		rows.clear();
		rows.addAll(properties);
		model.fireTableDataChanged();
	}
}
