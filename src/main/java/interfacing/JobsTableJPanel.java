/*
 * Mirrors the mapper's jobs table in a read-only Swing table. Each JobsTableListener callback
 * turns its values into display text on the calling thread: dates go through the shared formatter,
 * booleans become Yes/No, and negative server IDs become blanks. It then queues the model change
 * with SwingUtilities.invokeLater. Queued tasks run in the order they were queued, so a job's row
 * is added before any later change to it. Because a cell is found by its id, jobs must reach
 * jobHasBeenAdded as 1, 2, 3 and so on, with no gaps.
 */
package interfacing;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import mapping.data.JobsTableListener;

/**
 * The "Jobs Table" tab: a row per job (row id-1 for job id), with the columns of
 * JobsTable.saveToFile, kept current by the jobs table's notifications. Those come from the
 * mapper's threads, so the model is changed on the event thread, in their order.
 */
public class JobsTableJPanel extends JPanel implements JobsTableListener {

	private static final long serialVersionUID = 1733150282458519632L;
	private static final String[] COLUMN_NAMES = { "Job ID", "Secondary ID", "Job Class ID",
			"Server", "Server ID", "Date Submitted", "Date Sent", "Date Started", "Date Done",
			"Job Status", "T/O" };
	/**
	 * These are the positions in COLUMN_NAMES. Column 0, the Job ID, is only written when the row
	 * is added.
	 */
	private static final int SECONDARY_ID = 1, CLASS_ID = 2, SERVER = 3, SERVER_ID = 4,
			SUBMITTED = 5, SENT = 6, STARTED = 7, DONE = 8, STATUS = 9, TIMED_OUT = 10;

	/**
	 * After construction, only Runnables queued on the event thread change this model.
	 */
	private OurDefaultTableModel tableModel = new OurDefaultTableModel(COLUMN_NAMES, 0);
	private SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public JobsTableJPanel(MainFrame frame) {
		tableModel.setEditable(false);
		setLayout(new BorderLayout());
		add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
	}

	// the callers' threads share the formatter, which is not thread-safe
	private synchronized String format(GregorianCalendar cal) {
		// A null calendar gives an empty cell, as in Date Done for a job that has not finished.
		return cal == null ? "" : formatter.format(cal.getTime());
	}

	private static String yesNo(boolean timedOut) {
		return timedOut ? "Yes" : "No";
	}

	/**
	 * Casting comes before the subtraction, so job 1 goes to row 0. The row must already exist
	 * when the task runs, or DefaultTableModel throws on the event thread.
	 */
	private void setCell(final long id, final Object value, final int column) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tableModel.setValueAt(value, (int) id - 1, column);
			}
		});
	}

	public void jobHasBeenAdded(long id, long secondID, int jobClassID, String serverName,
			GregorianCalendar timeSubmitted, GregorianCalendar timeSent, GregorianCalendar timeStarted,
			GregorianCalendar timeDone, String status, boolean isTimedOut) {
		// Server ID starts blank and is filled by serverIDHasBeenChanged. Every cell is formatted
		// now, so later changes to the calendar objects do not show.
		final Object[] row = { id, secondID, jobClassID, serverName, "", format(timeSubmitted),
				format(timeSent), format(timeStarted), format(timeDone), status, yesNo(isTimedOut) };
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tableModel.addRow(row);
			}
		});
	}

	public void secondaryIDHasBeenChanged(long id, long secondID) {
		setCell(id, secondID, SECONDARY_ID);
	}

	public void jobClassIDHasBeenChanged(long id, int classID) {
		setCell(id, classID, CLASS_ID);
	}

	public void serverNameHasBeenChanged(long id, String serverName) {
		setCell(id, serverName, SERVER);
	}

	public void serverIDHasBeenChanged(long id, int serverID) {
		// For example, -1 shows as an empty cell and 3 shows as "3".
		setCell(id, serverID < 0 ? "" : "" + serverID, SERVER_ID);
	}

	public void timeSubmittedHasBeenChanged(long id, GregorianCalendar cal) {
		setCell(id, format(cal), SUBMITTED);
	}

	public void timeSentHasBeenChanged(long id, GregorianCalendar cal) {
		setCell(id, format(cal), SENT);
	}

	public void timeStartedHasBeenChanged(long id, GregorianCalendar cal) {
		setCell(id, format(cal), STARTED);
	}

	public void timeDoneHasBeenChanged(long id, GregorianCalendar cal) {
		setCell(id, format(cal), DONE);
	}

	public void statusHasBeenChanged(long id, String status) {
		setCell(id, status, STATUS);
	}

	public void timedOutStatusChanged(long id, boolean timedOut) {
		setCell(id, yesNo(timedOut), TIMED_OUT);
	}
}
