/*
 * Copies an edit of a server's host name from the servers table to the mapper's server object,
 * without surrounding spaces.
 */
package interfacing;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * An edited Hostname cell (column 1) of row r renames server r+1.
 */
public class ServersTableModelListener implements TableModelListener {

	private static final int HOSTNAME_COLUMN = 1;
	private MainFrame frame;

	public ServersTableModelListener(MainFrame frame) {
		this.frame = frame;
	}

	public void tableChanged(TableModelEvent e) {
		// Only updates to the Hostname column pass; the header row (-1) is ignored.
		if (e.getType() != TableModelEvent.UPDATE || e.getColumn() != HOSTNAME_COLUMN
				|| e.getFirstRow() < 0)
			return;
		Object hostName = ((TableModel) e.getSource()).getValueAt(e.getFirstRow(), HOSTNAME_COLUMN);
		// Row r belongs to server r+1, as server IDs start at 1.
		frame.getMapper().getServer(e.getFirstRow() + 1).setHostName(hostName.toString().trim());
	}
}
