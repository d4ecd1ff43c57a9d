/*
 * On each press of Solve, LP_Solver computes the delta matrix and lambda for the mapper's current
 * servers and job classes. The result replaces the whole table model with a new read-only one, so
 * nothing from an earlier solve remains. If the solve fails, an error dialog appears and the
 * previous table and lambda stay on screen.
 */
package interfacing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import mapping.LP_Solver;

/**
 * The "LP" tab: solves the LP for the current tables and shows the delta matrix (a row per job
 * class, a column per server) and lambda.
 */
public class LP_JPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = -5001370049640542431L;

	private MainFrame frame;
	private JButton solveButton = new JButton("Solve");
	private JLabel lambdaLabel = new JLabel("Lambda: ");
	private JTable jTable = new JTable();

	public LP_JPanel(MainFrame frame) {
		this.frame = frame;
		setLayout(new BorderLayout());
		JPanel top = new JPanel();
		top.add(solveButton);
		top.add(lambdaLabel);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(jTable), BorderLayout.CENTER);
		solveButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		Object[] result;
		try {
			// result[0] is used as the delta matrix, with one row per class, and result[1] as
			// lambda.
			result = LP_Solver.solveWithAjAndReturnFullDeltaStar(frame.getMapper().getServersTable(),
					frame.getMapper().getClassesTable());
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "The LP could not be solved: " + ex, "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		double[][] delta = (double[][]) result[0];
		// Server j, counted from 1, gives the host name of column j, which leaves column 0 for the
		// class number.
		int servers = frame.getMapper().getServersTable().size();
		String[] columnNames = new String[servers + 1];
		columnNames[0] = "Job Class";
		for (int j = 1; j <= servers; j++)
			columnNames[j] = frame.getMapper().getServer(j).getHostName();
		OurDefaultTableModel tableModel = new OurDefaultTableModel(columnNames, 0);
		tableModel.setEditable(false);
		for (int i = 0; i < delta.length; i++) {
			Object[] row = new Object[servers + 1];
			// Row i is labelled as class i+1, so the first delta row shows 1.
			row[0] = i + 1;
			for (int j = 0; j < servers; j++)
				row[j + 1] = delta[i][j];
			tableModel.addRow(row);
		}
		jTable.setModel(tableModel);
		lambdaLabel.setText("Lambda: " + result[1]);
	}
}
