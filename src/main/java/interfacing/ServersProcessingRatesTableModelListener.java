package interfacing;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import mapping.Mapper;

/**
 * Edited Real Rate (column 1) and Assumed Rate (column 2) cells of row r set the rates of job
 * class r+1 on one server.
 */
public class ServersProcessingRatesTableModelListener implements TableModelListener {

	private static final int REAL_RATE_COLUMN = 1;
	private static final int ASSUMED_RATE_COLUMN = 2;
	private Mapper mapper;
	private int serverID;

	public ServersProcessingRatesTableModelListener(Mapper mapper, int serverID) {
		this.mapper = mapper;
		this.serverID = serverID;
	}

	public void tableChanged(TableModelEvent e) {
		if (e.getType() != TableModelEvent.UPDATE || e.getFirstRow() < 0
				|| (e.getColumn() != REAL_RATE_COLUMN && e.getColumn() != ASSUMED_RATE_COLUMN))
			return;
		Double value = OurDefaultTableModel.getEditedNumber(e);
		if (value == null)
			return;
		if (e.getColumn() == REAL_RATE_COLUMN)
			mapper.setRealRate(serverID, e.getFirstRow() + 1, value);
		else
			mapper.setAssumedRate(serverID, e.getFirstRow() + 1, value);
	}
}
