/*
 * Shows one server's processing rates as a table with one row per job class, giving the real and
 * assumed rate from the frame's Mapper. The two-argument constructor stores the frame and server
 * ID, builds the table in a scroll pane, creates a ServersProcessingRatesTableModelListener for
 * that server, fills the rows and sizes the panel to fit them. The no-argument constructor builds
 * no table or model, so enableInput and disableInput check the model for null before toggling
 * editability.
 */
package interfacing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import mapping.Mapper;

public class ServersProcessingRatesJPanel extends JPanel {


	
	private static final long serialVersionUID = -1314942526341209428L;
	
	
	private String[] columnNames = { "Job Class ID", "Real Rate", "Assumed Rate" };
	
	
	private MainFrame frame;
	
	private int serverID;
	
	/**
	 * Goes through frame, so it needs a panel built with the two-argument constructor; on a
	 * placeholder frame is null.
	 */
	public Mapper getMapper() {
		return frame.getMapper();
	}
	
	public int getServerID() {
		return serverID;
	}
	
	public void setServerId(int serverID) {
		this.serverID = serverID;
	}
	
	private JTable jTable;
	private ProcessingRatesTableModel tableModel;
	private ServersProcessingRatesTableModelListener serversProcessingRatesTableModelListener; 

	private JScrollPane jTableScrollPane;
	
		
	public ServersProcessingRatesJPanel() {}
	
	public ServersProcessingRatesJPanel(MainFrame frame, int id) {
		
		this.frame = frame;
		setServerId(id);
		
		jTable = new JTable();
		jTableScrollPane = new JScrollPane();
		
		setLayout(new BorderLayout());
		
		
		jTableScrollPane.setViewportView(jTable);
		
		add(jTableScrollPane);
		
		serversProcessingRatesTableModelListener = new ServersProcessingRatesTableModelListener(getMapper(), id); 
				
		jTable.setGridColor(Color.BLACK);

		
		fillJTable();

		// Height is one row per job class plus one extra row; e.g. 3 classes at 16 px rows give (1
		// + 3) * 16 = 64 px.
		int h = (1 + jTable.getModel().getRowCount())* jTable.getRowHeight()  ; 
	
		jTable.setPreferredSize(new Dimension (200, h));
		jTableScrollPane.setPreferredSize(new Dimension (200, h));
		
		setPreferredSize(new Dimension (200, h));
	}
	
	
	public void fillJTable()
    {
		
		
		// Each call replaces the model, so the listener is registered again on the new one at the
		// end.
		tableModel = new ProcessingRatesTableModel(columnNames, 0);
		
		jTable.setModel(tableModel);

		
		
		String realRateString = null;
		String assumedRateString = null;
		
		// Job class IDs start at 1 while the loop starts at 0, so row i shows class i+1.
		for (int i=0; i<getMapper().getClassesTable().size(); i++) {
			
			try {
				// Prefixing "" turns the rate into text; a NullPointerException from either lookup
				// sends both columns to the catch and shows NaN for both.
				realRateString = "" + getMapper().getRealRate(getServerID(), i+1);
				assumedRateString = "" + getMapper().getAssumedRate(getServerID(), i+1);
			}
			catch(NullPointerException ex) {
				// Rates not available yet for this server/class
				realRateString = "NaN";
				assumedRateString = "NaN";
			}

			String[] s = {"" + (i+1), 
					realRateString,
					assumedRateString}; 
		    tableModel.addRow(s);
		}		
		
		
		// The listener is registered only after the rows are added, so the row insertions never
		// reach it.
		tableModel.addTableModelListener(serversProcessingRatesTableModelListener);

    }
	
	
	
	// the placeholder has no table to lock
	public void  disableInput() {
		if (tableModel != null)
			tableModel.setEditable(false);
	}

	public void  enableInput() {
		if (tableModel != null)
			tableModel.setEditable(true);
	}

	
	public void printModel(OurDefaultTableModel model) {
		for (int i = 0; i < model.getRowCount(); i++) {
			for (int j = 0; j < model.getColumnCount(); j++)
				System.out.print(model.getValueAt(i, j) + " ");
			System.out.println();
		}		
	}
	
}
