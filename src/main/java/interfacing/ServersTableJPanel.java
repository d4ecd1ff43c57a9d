/*
 * Manages the server list in a split pane. The left side holds a table of ID, hostname and up/down
 * state with import, add, remove and Mue-import buttons. The right side shows either the selected
 * server's processing-rate and failure-period tabs or a one-field form for adding a server. Each
 * change to the Mapper's servers table is followed by fillJTable, which rebuilds the model from
 * scratch. Selecting a row by mouse or key calls showServerInfo, which rebuilds both right-hand
 * panels for server row + 1. The editable flag set by enableInput and disableInput is applied to
 * each newly built rates panel, and property changes on the split pane trigger a resize.
 */
package interfacing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;

import logging.MueReader;
import logging.ServersReader;

import mapping.data.Server;
import mapping.data.ServersTableListener;

public class ServersTableJPanel extends JPanel implements PropertyChangeListener, ActionListener, MouseListener, KeyListener, ServersTableListener {


	
	private static final long serialVersionUID = -1314942526341209428L;
	
	private String[] columnNames = { "ID", "Hostname", "Down" };
	
	
	private MainFrame frame;
	
	private JTable jTable;
	private OurDefaultTableModel tableModel;

	private ServersTableModelListener serversTableModelListener; 
	
	private JScrollPane jTableScrollPane;

	private JSplitPane splitPane;
	private JScrollPane leftScrollPane, rightScrollPane;
	private JPanel jTableContainer;
	private JButton addButton, removeButton;
	/**
	 * Shared by both import buttons; each handler sets its own filter and directory before opening
	 * the dialog.
	 */
	final JFileChooser fileChooser = new JFileChooser();
	
	private JButton importButton;
	private JButton importPRButton;
	private JPanel buttonsConatainers;
	
	private PropertiesJPanel propPanel;
	private JButton addServerButton;
	private JPanel propPanelContainer;
	
	private ServersProcessingRatesJPanel serversProcessingRates;	
	

	private JPanel rightJPanel;
	private JPanel serverLabelJPanel;
	private JLabel serverLabel;
	private JLabel serverName;
	
	private JTabbedPane rightTabbedPane;

	private ServersProcessingRatesJPanel processingRatesJPanel;
	private FailuresTraceJPanel failureTracesJPanel;
		
	/**
	 * Tab indices in rightTabbedPane, matching the order in which the two tabs are added.
	 */
	private final int PROCESSING_RATES = 0;
	private final int FAILURE_RATES = 1;
	
	/**
	 * Holds the last tab the user clicked, so showServerInfo reopens that tab after rebuilding the
	 * panels.
	 */
	private int rightTabbedPaneContent = PROCESSING_RATES;
	
	private boolean editable = true;
	
	public ServersTableJPanel(MainFrame frame) {
		
		this.frame = frame;
		
		leftScrollPane = new JScrollPane();
		rightScrollPane = new JScrollPane();
		jTable = new JTable();
		jTableScrollPane = new JScrollPane();
		jTableContainer = new JPanel();
		
		setLayout(new BorderLayout());
				

		rightJPanel = new JPanel();
		
		rightJPanel.setLayout(new BorderLayout());
		
		
		serverLabelJPanel = new JPanel();

		serverLabel = new JLabel ("Server: ");
		
		serverName = new JLabel ();
		
		serverName.setFont(new Font("", Font.BOLD, 13));
		
		serverLabelJPanel.add(serverLabel);
		serverLabelJPanel.add(serverName);
		
		rightJPanel.add(serverLabelJPanel, BorderLayout.NORTH);

		rightTabbedPane = new JTabbedPane();
				
		// Placeholders built without a frame have no model, so their enable and disable calls do
		// nothing until a server is selected.
		processingRatesJPanel = new ServersProcessingRatesJPanel();
		failureTracesJPanel = new FailuresTraceJPanel();
		rightTabbedPane.add("Processing Rates", processingRatesJPanel);
		rightTabbedPane.add("Failure Periods", failureTracesJPanel);
		
		rightJPanel.add(rightTabbedPane, BorderLayout.CENTER);
				                       
		rightTabbedPane.addMouseListener(this);
		rightScrollPane.setViewportView(rightJPanel);
		
				
		// Any property change on the split pane, including a divider move, reaches propertyChange,
		// which resizes the table to the divider position.
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftScrollPane, rightScrollPane);
		splitPane.setDividerLocation(450);
		
		
		serversTableModelListener = new ServersTableModelListener(this.frame); 
		
		jTableContainer.setLayout(new GridBagLayout());
		
		GridBagConstraints gbConstraints = new GridBagConstraints();
		
		gbConstraints.gridx = 0; 
		gbConstraints.gridy = 1;  
		gbConstraints.fill = GridBagConstraints.NONE;
		gbConstraints.anchor = GridBagConstraints.NORTH;
		gbConstraints.gridheight = 1;
		gbConstraints.gridwidth = 1;

		jTableScrollPane.setViewportView(jTable);
				
		jTableContainer.add (jTableScrollPane, gbConstraints);

		
		// The same constraints object is reused: the table sits in grid row 1, the buttons go
		// above it in row 0, and the glue in row 2 takes the spare vertical space.
		gbConstraints.gridy = 0;
		
		
		buttonsConatainers = new JPanel();

		importButton = new JButton("Import Servers");
		importButton.setIcon(new ImageIcon("Icons/filerevert_22.png"));  

		importButton.addActionListener(this);

		addButton = new JButton("");  
		addButton.setIcon(new ImageIcon("Icons/edit_add_22.png"));  
		
		addButton.addActionListener(this);
		
		removeButton = new JButton("");  
		removeButton.setIcon(new ImageIcon("Icons/edit_remove_22.png"));  

		removeButton.addActionListener(this);

		importPRButton = new JButton("Import Mue");

		importPRButton.setIcon(new ImageIcon("Icons/import_u_22.png"));  

		importPRButton.addActionListener(this);

		
		buttonsConatainers.add(importButton);
		buttonsConatainers.add(addButton);
		buttonsConatainers.add(removeButton);
		buttonsConatainers.add(importPRButton);

		jTableContainer.add (buttonsConatainers, gbConstraints);
		
		gbConstraints.weighty = 1.0;
		gbConstraints.fill = GridBagConstraints.BOTH;
		gbConstraints.gridy  = 2;
		
		jTableContainer.add(Box.createVerticalGlue(), gbConstraints);
		
		leftScrollPane.setViewportView(jTableContainer);
		

		add (splitPane);
		
		
		jTable.setGridColor(Color.BLACK);
		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// This must run before hidePropertyJPanel, which uses propPanelContainer created here.
		buildPropretyJPanel();
						
		hidePropertyJPanel();
		
		fillJTable();

		jTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		jTable.getColumnModel().getColumn(1).setPreferredWidth(250);
		jTable.getColumnModel().getColumn(2).setPreferredWidth(100);

		jTable.setDragEnabled(false);
		
		// Rows plus one row height, plus 100 px for the buttons; e.g. 4 servers at 16 px rows give
		// 5 * 16 + 100 = 180.
		int h = (1 + jTable.getModel().getRowCount())* jTable.getRowHeight() + 100; 
	
		setPreferredSize(new Dimension (600, h));

		splitPane.addPropertyChangeListener(this); 
		
		jTable.addMouseListener(this);
		jTable.addKeyListener(this);
		
	}
	
	
	public void fillJTable()
    {
		
		tableModel = new OurDefaultTableModel(columnNames, 0);
		
		jTable.setModel(tableModel);
		
		// Only the key count is used; rows are filled for IDs 1 to n, so row i stands for server
		// i+1, the mapping that removeSelectedServer, showServerInfo and upDownStatusChanged
		// depend on.
		Object[] objects = frame.getMapper().getServersTable().keySet().toArray();
		
		for (int i=0; i<objects.length; i++) {
			
    		
    		Server s1 = frame.getMapper().getServer(i+1);

    		String downString;
    		
    		if (frame.getMapper().getServersTable().isServerDown(i+1))
    			downString = "Down";
    		else
    			downString = "Up"; 
    		
			String[] s = {"" + s1.getIndex(), "" + s1.getHostName(), downString};
		    tableModel.addRow(s);
		}		
		
		jTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		jTable.getColumnModel().getColumn(1).setPreferredWidth(250);
		jTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		
		
		// The old model goes away with its listener, so a new listener is created and attached to
		// the new model.
		serversTableModelListener = new ServersTableModelListener(frame);
		tableModel.addTableModelListener(serversTableModelListener);
		
    }
	
	
	


	public void buildPropretyJPanel() {
	
		
		String[] names = {"Hostname"};

		// One-field form; getValue(0) later reads the hostname from it.
		propPanel = new PropertiesJPanel(names, null);
		
		addServerButton = new JButton("Add Server");
				
		addServerButton.addActionListener(this);

		propPanelContainer = new JPanel();
		
		propPanelContainer.setLayout(new GridBagLayout());
		

		GridBagConstraints gbConstraints = new GridBagConstraints();

		
		gbConstraints.anchor = GridBagConstraints.CENTER;
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 0;
		
		propPanelContainer.add(propPanel, gbConstraints);
		
		
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 1;
		
		propPanelContainer.add(addServerButton, gbConstraints);

		gbConstraints.weighty = 1.0;
		gbConstraints.fill = GridBagConstraints.BOTH;
		gbConstraints.gridy  = 2;

		propPanelContainer.add(Box.createVerticalGlue(), gbConstraints);
		
		gbConstraints.gridheight = 3;
		gbConstraints.weightx = 0.0 ;
		gbConstraints.weightx = 1.0 ;
		
		// Horizontal glue in column 1 with weightx 1 spans all three rows and takes the spare
		// width.
		gbConstraints.gridx = 1;
		gbConstraints.gridy  = 0;

		propPanelContainer.add(Box.createHorizontalGlue(), gbConstraints);
		
		// repaint is overridden here, so this call also resizes the table.
		repaint();
		
	}
	
	/**
	 * Width follows the divider minus 10 px, and height covers the rows plus one row and 5 px;
	 * e.g. divider 450 and 5 rows at 16 px give 440 x 101, and the panel is then 500 x 201.
	 */
	private void reSizeJTable() {
						
		// Returns early if the constructor has not yet created the table.
		if (jTable == null)
			return;
		
		int rowCount = 1 + jTable.getModel().getRowCount();

		int rowHeight = jTable.getRowHeight();
		
		int h = rowCount * rowHeight + 5;
		
		Dimension d = new Dimension (splitPane.getDividerLocation()-10, h);
		
		jTable.setSize(d);
		jTableContainer.setPreferredSize(d);
		jTableScrollPane.setPreferredSize(d);
		rightJPanel.setPreferredSize(d);
		
		setPreferredSize(new Dimension(500, d.height+100)); 
		
	}

	/**
	 * Dispatches on the event source; each button has its own independent branch.
	 */
	public void actionPerformed(ActionEvent e) {
	
		
		if (e.getSource() == importButton) {
			
			FileFilter filter = new ExtensionFileFilter("SRS", new String[] { "SRS" });

			fileChooser.setCurrentDirectory (new File ("Servers/servers.srs"));
			
			fileChooser.setFileFilter(filter);

            int returnVal = fileChooser.showOpenDialog(ServersTableJPanel.this);
            
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                
            	// Servers are read into the Mapper's table, and then the rates are refilled for
            	// them. The table is rebuilt below even if the dialog was cancelled.
            	ServersReader.readServersFromFile(fileChooser.getSelectedFile().getPath(), 
        				frame.getMapper().getServersTable()
        				);
        		
        		// Update the processing rates table for the imported servers
            	frame.getMapper().fillProcessingRates();
            }
        	
            fillJTable();
        }
		
		
		if (e.getSource() == addServerButton) {
		
			// The name is trimmed for the check and for the stored hostname.
			if (propPanel.getValue(0).trim().equalsIgnoreCase(""))
			{
				JOptionPane.showMessageDialog(ServersTableJPanel.this, "Please enter valid HostName.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
				
			frame.getMapper().getServersTable().addServer(new Server (propPanel.getValue(0).trim()));	
			
			fillJTable();
			
			
			hidePropertyJPanel();
			// Moving the divider by 1 px fires a property change, which resizes the table to the
			// new row count.
			splitPane.setDividerLocation(splitPane.getDividerLocation()+1);
			

		}
		
		if (e.getSource() == addButton) {
			
			showPropertyJPanelToAddServer();
			
		}
		
		if (e.getSource() == removeButton) {
			
			// The selection is restored at the same index after removal, so the row that moves up
			// into it becomes selected; e.g. removing row 2 of 4 selects the server now in row 2.
			int previousSelection = -1;
			
			if (jTable.getSelectedRow()>=0)
			{
				previousSelection = jTable.getSelectedRow();
			}

			removeSelectedServer();
			
			if (previousSelection >= 0 && jTable.getModel().getRowCount() > 0) jTable.getSelectionModel().setSelectionInterval(previousSelection, previousSelection);

			// Refreshes the right pane; with no selection it shows "Not Selected" and drops the
			// tabs.
			showServerInfo();
			
			repaint();
		}

		if (e.getSource() == importPRButton) {
						
			FileFilter filter = new ExtensionFileFilter("MUE", new String[] { "MUE" });
			
            fileChooser.setFileFilter(filter);
            fileChooser.setCurrentDirectory(null);
            
            int returnVal = fileChooser.showOpenDialog(ServersTableJPanel.this);
            
            if (returnVal == JFileChooser.APPROVE_OPTION) {
            	
            	try {
            		// Any exception from the reader is reported as a format error that states the
            		// expected shape: one line per job class, each with one number per server.
            		MueReader.readMue(frame.getMapper(), fileChooser.getSelectedFile().getPath());
            	}
            	catch(Exception ex){
        			JOptionPane.showMessageDialog(ServersTableJPanel.this, "Mue file has invalid format!\nPlease make sure the file has " + frame.getMapper().getClassesTable().size() + " lines (one for every job class) and " + frame.getMapper().getServersTable().size() + " comma-separated numbers in each line (for every server). ", "Error", JOptionPane.ERROR_MESSAGE);
            	}
            	
            }
            
			// Runs whether or not a file was chosen, rebuilding the rates panel so imported values
			// show.
			showServerInfo();
			
        }	
	}
	
	public void showPropertyJPanelToAddServer() {
		
		rightScrollPane.setViewportView(propPanelContainer);
		propPanel.clearFields();

		propPanelContainer.setVisible(true);		
	}
		
	public void hidePropertyJPanel() {

		propPanelContainer.setVisible(false);
		
	}	
	
	public void removeSelectedServer() {
	
		// Without a selection, the user is shown an error and nothing is removed.
		if(jTable.getSelectedRow() < 0) {
			JOptionPane.showMessageDialog(ServersTableJPanel.this, "Please select a server from the table.", "Error", JOptionPane.ERROR_MESSAGE);
			return;			
		}
		
		// Table rows are 0-based and server IDs 1-based, so row r removes server r+1.
		frame.getMapper().getServersTable().removeServer(jTable.getSelectedRow() + 1);
		
		fillJTable();
		
		splitPane.setDividerLocation(splitPane.getDividerLocation());

	}
	

	
	public void propertyChange(PropertyChangeEvent evt) {

		// Only events from the split pane reach this listener, so the table check never matches
		// and every change resizes.
		if (evt.getSource() == jTable)
			return;
		
		reSizeJTable();		
	}


	public void printModel(OurDefaultTableModel model) {
		for (int i = 0; i < model.getRowCount(); i++) {
			for (int j = 0; j < model.getColumnCount(); j++)
				System.out.print(model.getValueAt(i, j) + " ");
			System.out.println();
		}		
	}
	
	
	/**
	 * The flag is stored so later calls to showServerInfo disable the panels they build.
	 */
	public void disableInput() {
						
		editable = false;
		 tableModel.setEditable(false);
		if (processingRatesJPanel != null) processingRatesJPanel.disableInput();
		addButton.setEnabled(false);
		importPRButton.setEnabled(false);
		removeButton.setEnabled(false);
		importButton.setEnabled(false);
		
	}

	public void enableInput() {
		
		editable = true;

		tableModel.setEditable(true);
		if (processingRatesJPanel != null) processingRatesJPanel.enableInput();
		addButton.setEnabled(true);
		importPRButton.setEnabled(true);
		removeButton.setEnabled(true);
		importButton.setEnabled(true);

	}
	
		
	


	public void showServerInfo() {	
		
		
		
		// Returns quietly if the labels have not been created yet.
		if (serverName == null) return;
		
		// Server IDs are 1-based, table rows are 0-based
		if (jTable.getSelectedRow() >= 0 && jTable.getSelectedRow() < frame.getMapper().getServersTable().size()) {
			
			// The bounds check keeps the row within the ID range 1 to the server count.
			if(frame.getMapper().getServer(jTable.getSelectedRow()+1) == null)
			return;
			
			serverName.setText(frame.getMapper().getServer(jTable.getSelectedRow()+1).getHostName());
			
			// The panels are rebuilt for each selection rather than updated; the old ones are
			// removed first so the tabs are not duplicated.
			rightTabbedPane.remove(processingRatesJPanel);
			rightTabbedPane.remove(failureTracesJPanel);

			processingRatesJPanel = new ServersProcessingRatesJPanel(frame, jTable.getSelectedRow()+1);
			
			if (editable == false && processingRatesJPanel != null) 
				processingRatesJPanel.disableInput();
			
			failureTracesJPanel = new FailuresTraceJPanel(frame, frame.getMapper().getServer(jTable.getSelectedRow()+1));
			
			rightTabbedPane.add("Processing Rates", processingRatesJPanel);
			rightTabbedPane.add("Failure Periods", failureTracesJPanel);
					
			rightTabbedPane.repaint();
		
			rightScrollPane.setViewportView(rightJPanel);
			
			// Reopens the tab the user last clicked instead of always showing the first.
			rightTabbedPane.setSelectedIndex(rightTabbedPaneContent);
		}
		else
		{
			
			serverName.setText("Not Selected");
			
			// With no valid selection, only the label remains on the right.
			rightTabbedPane.remove(processingRatesJPanel);
			rightTabbedPane.remove(failureTracesJPanel);

		}
		
		
	}

	
	
	
	public void mouseClicked(MouseEvent e) {
	
		
		// A click on a table row shows that server; the size check matches the one inside
		// showServerInfo.
		if (e.getSource() == jTable && jTable.getSelectedRow() >= 0 && jTable.getSelectedRow() < frame.getMapper().getServersTable().size())
		showServerInfo();
		
		else
		if (e.getSource() == rightTabbedPane) {
			
			// Records the clicked tab so the next rebuild returns to it.
			if(rightTabbedPane.getSelectedIndex() == PROCESSING_RATES)
				
				rightTabbedPaneContent = PROCESSING_RATES;
			
			if(rightTabbedPane.getSelectedIndex() == FAILURE_RATES)
				
				rightTabbedPaneContent = FAILURE_RATES;

		}	
	}

	
	public void mouseEntered(MouseEvent e) {
	}

	
	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {

	}
	
	
	@Override
	public void repaint() {
		super.repaint();
		reSizeJTable();
	}

	
	
	public void keyPressed(KeyEvent e) {
		
	}

	
	public void keyReleased(KeyEvent e) {
		
		// Runs on key release, so keyboard moves of the selection also refresh the right pane.
		if (e.getSource() == jTable && jTable.getSelectedRow() >= 0 && jTable.getSelectedRow() < frame.getMapper().getServersTable().size())
			showServerInfo();
	}

	
	
	public void keyTyped(KeyEvent e) {
		
	}

	public void ServersTableLister(long serverID, String hostname,
			String password, boolean down) {
		
	}


	public void hostNameChanged(int serverID, String hostname) {}

	public void passwordChanged(int serverID, String password) {}

	
	/**
	 * Server ID n maps to row n-1, and column 2 holds the state text; setValueAt also notifies the
	 * model's listener.
	 */
	public void upDownStatusChanged(int serverID, boolean down) {
		
		if (down)
			jTable.getModel().setValueAt("Down", serverID-1, 2);
		else 
			jTable.getModel().setValueAt("Up", serverID-1, 2);
		
	}
	
}
