/*
 * Shows a Reporter report as a table. Refresh writes the report to a temporary file through
 * writeReport, reads it back and turns each line, split on tabs, into one row. Subclasses override
 * only writeReport to choose another report; the table, the button and the error handling are
 * shared.
 */
package interfacing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import logging.Reporter;

/**
 * The Statistics "General" tab: on Refresh, the figures of Reporter's system report, a row per
 * line of the report. The other Statistics tabs show their reports the same way.
 */
public class SystemLevelStatisticsJPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = -4472391826700117493L;

	protected MainFrame frame;
	private JButton refreshButton = new JButton("Refresh");
	private JTable jTable = new JTable();

	public SystemLevelStatisticsJPanel(MainFrame frame) {
		this.frame = frame;
		setLayout(new BorderLayout());
		JPanel buttons = new JPanel();
		buttons.add(refreshButton);
		add(buttons, BorderLayout.NORTH);
		add(new JScrollPane(jTable), BorderLayout.CENTER);
		refreshButton.addActionListener(this);
	}

	/**
	 * Writes this tab's report to the file.
	 */
	protected void writeReport(String fileName) throws IOException {
		Reporter.generateReportAboutSystemStatistics(frame.getMapper(), fileName);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		refreshButton.setEnabled(enabled);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			File file = File.createTempFile("statistics", ".txt");
			// deleteOnExit removes the file even if a later step throws before delete runs.
			file.deleteOnExit();
			writeReport(file.getPath());
			List<String> lines = Files.readAllLines(file.toPath());
			file.delete();
			// The widest line sets the number of columns. For example, lines with 2 and 4
			// tab-separated fields give 4 columns, and the shorter row leaves its last cells
			// empty.
			int columns = 0;
			for (String line : lines)
				columns = Math.max(columns, line.split("\t").length);
			// The column names are all null, so the header shows A, B, C and so on.
			DefaultTableModel tableModel = new OurDefaultTableModel(new String[columns], 0);
			for (String line : lines)
				tableModel.addRow(line.split("\t"));
			jTable.setModel(tableModel);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "No statistics yet: start the mapper first.",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
