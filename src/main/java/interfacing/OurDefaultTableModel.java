package interfacing;

import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * A table model whose cells can all be locked; the ID column (column 0) never edits.
 */
public class OurDefaultTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 4807715064420412339L;

	private boolean editable = true;

	public OurDefaultTableModel(String[] columnNames, int rowCount) {
		super(columnNames, rowCount);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return isEditable() && column != 0;
	}

	/**
	 * The edited cell of the event as a number. A cell that is no number gets an error dialog and
	 * null.
	 */
	static Double getEditedNumber(TableModelEvent e) {
		Object value = ((DefaultTableModel) e.getSource()).getValueAt(e.getFirstRow(), e.getColumn());
		try {
			return Double.valueOf(value.toString().trim());
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(null, "Please enter a valid number.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}
}
