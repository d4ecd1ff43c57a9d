package interfacing;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import adjusting.availability_adjusting.FailurePeriod;

import mapping.data.Server;

/**
 * The failure periods of one server: start, end and length in minutes.
 */
public class FailuresTraceJPanel extends JPanel {

	private static final long serialVersionUID = -3153414000958101626L;
	private String[] columnNames = { "Start", "End", "Length (minutes)" };

	/**
	 * Leaves the panel empty; it only fills a tab slot until a server is selected.
	 */
	public FailuresTraceJPanel() {}

	public FailuresTraceJPanel(MainFrame frame, Server server) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		DecimalFormat lengthFormatter = new DecimalFormat();
		lengthFormatter.setMaximumFractionDigits(2);
		OurDefaultTableModel tableModel = new OurDefaultTableModel(columnNames, 0);
		tableModel.setEditable(false);
		for (FailurePeriod period : server.getFailureTrace().getFailurePeriods()) {
			String[] row = { dateFormatter.format(period.getBeginningTime().getTime()),
					dateFormatter.format(period.getEndTime().getTime()),
					lengthFormatter.format(period.getLengthInMinutes()) };
			tableModel.addRow(row);
		}
		setLayout(new BorderLayout());
		add(new JScrollPane(new JTable(tableModel)));
	}
}
