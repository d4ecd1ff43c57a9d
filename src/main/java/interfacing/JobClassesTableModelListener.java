/*
 * Turns a user's edit of one cell in the job classes table into a change on the matching JobClass.
 * The edited text is read and checked by OurDefaultTableModel.getEditedNumber, which shows its own
 * error dialog.
 */
package interfacing;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import mapping.data.JobClass;
import mapping.data.JobClassesTable;

/**
 * Edited Execution Time (column 1) and Arrival Rate (column 2) cells of row r set job class r+1.
 */
public class JobClassesTableModelListener implements TableModelListener {

	private static final int EXECUTION_TIME_COLUMN = 1;
	private static final int ARRIVAL_RATE_COLUMN = 2;
	private JobClassesTable jobClassesTable;

	public JobClassesTableModelListener(JobClassesTable jobClassesTable) {
		this.jobClassesTable = jobClassesTable;
	}

	public void tableChanged(TableModelEvent e) {
		// Header-row events (first row -1) and edits to any other column are ignored.
		if (e.getType() != TableModelEvent.UPDATE || e.getFirstRow() < 0
				|| (e.getColumn() != EXECUTION_TIME_COLUMN && e.getColumn() != ARRIVAL_RATE_COLUMN))
			return;
		Double value = OurDefaultTableModel.getEditedNumber(e);
		// null means the text was not a number; the dialog has already been shown, and the class
		// keeps its old value.
		if (value == null)
			return;
		JobClass jobClass = jobClassesTable.get(e.getFirstRow() + 1);
		// The execution time is cut to a whole long, so an entry of 2.9 sets 2.
		if (e.getColumn() == EXECUTION_TIME_COLUMN)
			jobClass.setexecutionTime(value.longValue());
		else
			jobClass.setArrivalRate(value);
	}
}
