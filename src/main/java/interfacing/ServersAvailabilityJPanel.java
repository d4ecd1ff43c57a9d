/*
 * Shows the servers held by the frame's mapper in a table on the left of a split pane and, on the
 * right, an editor for a MessageToServer that is applied to the selected rows. Table row r always
 * stands for the server with key r+1. A click or key release on the table loads a copy of the
 * first selected server's last message into the editor. The Apply button checks the editor's
 * fields, completes the editor's message and passes it back to applyMessage, which stores a fresh
 * clone on each selected server. Every repaint rebuilds the table from the mapper and keeps the
 * selection, and any split-pane property change resizes the left side.
 */
package interfacing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.GregorianCalendar;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mapping.data.MessageToServer;
import mapping.data.Server;

/********************************************************************************
 * Panel listing the servers on the left and, on the right, the message that can 
 * be applied to the selected servers.
 */
public class ServersAvailabilityJPanel extends JPanel implements MouseListener, PropertyChangeListener, KeyListener {
	private static final long serialVersionUID = -1314942526341209428L;
	
	/**
	 * Header order matches the two values built for each row in fillJTable: the server index, then
	 * its hostname.
	 */
	private String[] columnNames = { "ID", "Hostname" };
	/**
	 * Source of the mapper, which supplies the servers, their count and the time unit for failure
	 * traces.
	 */
	private MainFrame frame;
	private JTable jTable;
	private OurDefaultTableModel tableModel;
	/**
	 * Replaced by a new listener on each fillJTable call, attached to the new model.
	 */
	private ServersTableModelListener serversTableModelListener;
	private JScrollPane jTableScrollPane;
	private JSplitPane splitPane;
	private JScrollPane leftScrollPane, rightScrollPane;
	/**
	 * The buttons panel sits above the table in the left column and gets no buttons here.
	 */
	private JPanel jTableContainer, buttonsConatainers;
	/**
	 * Holds this panel as its container, so its Apply button calls back into applyMessage and
	 * isThereASelection.
	 */
	private MessageToServerJPanel messagePanel;	
	private JPanel rightJPanel, serverLabelJPanel;
	/**
	 * serverName shows the selected server's hostname, or "Multiple" when more than one row is
	 * selected.
	 */
	private JLabel serverLabel, serverName;

	public ServersAvailabilityJPanel(MainFrame frame) {

		this.frame = frame;
		
		this.leftScrollPane = new JScrollPane();
		this.rightScrollPane = new JScrollPane();
		this.jTable = new JTable();
		this.jTableScrollPane = new JScrollPane();
		this.jTableContainer = new JPanel();
		
		setLayout(new BorderLayout());
				
		this.rightJPanel = new JPanel();
		rightJPanel.setLayout(new BorderLayout());
		
		this.serverLabelJPanel = new JPanel();
		this.serverLabel = new JLabel("Server: ");
		this.serverName = new JLabel();
		serverName.setFont(new Font("",Font.BOLD,13));
		serverLabelJPanel.add(serverLabel);
		serverLabelJPanel.add(serverName);
		rightJPanel.add(serverLabelJPanel,BorderLayout.NORTH);
		
		this.messagePanel = new MessageToServerJPanel(this);		
		rightJPanel.add(this.messagePanel,BorderLayout.CENTER);
		
		rightScrollPane.setViewportView(rightJPanel);
		
		this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				leftScrollPane, rightScrollPane);
		
		// Starts the left side at 450 pixels; reSizeJTable derives the table width from this
		// position.
		splitPane.setDividerLocation(450);
				
		serversTableModelListener = new ServersTableModelListener(this.frame);
		
		
		jTableContainer.setLayout(new GridBagLayout());
		// a layout for the table and the buttons container.
		GridBagConstraints gbConstraints = new GridBagConstraints();
		// The table goes in row 1 and the buttons panel in row 0 above it; the glue in row 2 takes
		// all extra height, so both stay at the top.
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 1;
		gbConstraints.fill = GridBagConstraints.NONE;
		gbConstraints.anchor = GridBagConstraints.NORTH;
		gbConstraints.gridheight = 1;
		gbConstraints.gridwidth = 1;
		jTableScrollPane.setViewportView(jTable);	
		
		jTableContainer.add(jTableScrollPane, gbConstraints);
		gbConstraints.gridy=0;
		buttonsConatainers = new JPanel();
		jTableContainer.add(buttonsConatainers, gbConstraints);
		// glue
		gbConstraints.weighty = 1;
		gbConstraints.fill = GridBagConstraints.BOTH;
		gbConstraints.gridy = 2;
		jTableContainer.add(Box.createVerticalGlue(), gbConstraints);
		leftScrollPane.setViewportView(jTableContainer);
		
		add(splitPane);

		// Adding the table.
		jTable.setGridColor(Color.BLACK);		
		jTable.setBackground(new Color(230,230,230));
		fillJTable();
		// fillJTable sets widths of 20 and 350 on every rebuild, so these widths last only until
		// the next repaint.
		jTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		jTable.getColumnModel().getColumn(1).setPreferredWidth(250);
		
		jTable.setDragEnabled(false);
		
		// now adjust the panel's size.
		int  h = ((1 + jTable.getModel().getRowCount()) * jTable.getRowHeight() + 100);
		
		
		// With 3 servers and a row height of 16, the height is (1 + 3) * 16 + 100 = 164.
		this.setPreferredSize(new Dimension(600, h));
		// Registered with no property name, so any split-pane change, including a divider move,
		// calls propertyChange and so reSizeJTable.
		splitPane.addPropertyChangeListener(this);
		 		
		
	}

	/**
	 * Builds a new non-editable model with one row per entry of the mapper's servers table and
	 * installs it in jTable. Listeners are removed before being added, so repeated calls keep one
	 * of each.
	 */
	public void fillJTable() {		
		tableModel = new OurDefaultTableModel(columnNames, 0);
		tableModel.setEditable(false);
		jTable.setModel(tableModel);
		// the table is rebuilt on every repaint, and keeps one listener of each kind
		jTable.removeKeyListener(this);
		jTable.addKeyListener(this);
        // Only the length of this array is used: it sets how many server keys, 1 upward, are read.
        Object[] objects = frame.getMapper().getServersTable().keySet().toArray();
      
        
        for (int i = 0; i < objects.length; ++i) {
            // Row i shows the server with key i+1, so keys are expected to run from 1 to the
            // table's size with no gaps.
            Server server = frame.getMapper().getServer(i+1);
            String[] s = { ""+server.getIndex(), ""+server.getHostName()};
            tableModel.addRow(s);
        }
        jTable.getColumnModel().getColumn(0).setPreferredWidth(20);
		jTable.getColumnModel().getColumn(1).setPreferredWidth(350);
		jTable.removeMouseListener(this);
		jTable.addMouseListener(this);
		// The old model is dropped together with its listener, so only the current model notifies
		// the servers table listener.
		serversTableModelListener = new ServersTableModelListener(frame);
		

		tableModel.addTableModelListener(serversTableModelListener);
		

	}

		
	/**
	 * Sizes the table and both sides from the divider position and the row count. With the divider
	 * at 450 and 3 rows of height 16, d is 440 by 4 * 16 + 5 = 69, and this panel asks for 500 by
	 * 169. The closing repaint also rebuilds the table.
	 */
	private void reSizeJTable() {
		int rowCount = 1 + jTable.getModel().getRowCount();
		int rowHeight = jTable.getRowHeight();
		int h = rowCount * rowHeight + 5;
		Dimension d = new Dimension(splitPane.getDividerLocation() - 10, h );
		jTable.setSize(d);
		jTableContainer.setPreferredSize(d);
		jTableScrollPane.setPreferredSize(d);
		rightJPanel.setPreferredSize(d);		
		this.setPreferredSize(new Dimension(500, d.height + 100));
		this.repaint();
	}

	@Override
	public void repaint() {
		// jTable is still null while the JPanel constructor runs, so calls arriving before this
		// constructor sets it must not rebuild. Every later repaint, including the one in
		// reSizeJTable, replaces the table model from the mapper and selects the selected rows
		// again.
		if (jTable != null) {
			// Saved before fillJTable replaces the model, which clears the selection; rows beyond
			// the new row count are dropped.
			int[] selected = jTable.getSelectedRows();
			fillJTable();
			for (int row : selected)
				if (row < jTable.getRowCount())
					jTable.addRowSelectionInterval(row, row);
		}
		super.repaint();
	}

	/**
	 * Writes each row's values to standard output, separated by spaces, one line per row.
	 */
	public void printModel(OurDefaultTableModel model) {
		for (int i = 0; i < model.getRowCount(); ++i) {
			for (int j = 0; j < model.getColumnCount(); ++j) {
				System.out.print(model.getValueAt(i, j) + " ");
			}
			System.out.println();
		}
	}
	
	private boolean editable = true;
	
	/**
	 * Affects only the current model; fillJTable builds a new non-editable model on each repaint.
	 */
	public void disableInput(){
		editable=false;
		tableModel.setEditable(false);
	}
	
	public void enableInput(){
		editable=true;
		tableModel.setEditable(true);
	}

	
	public boolean isThereASelection(){
		if(jTable.getSelectedRowCount()>0){
			return true;
		}
			return false;
	}
	
	
	/***
	 * Fills the failure traces of the selected servers and applies the message to them.
	 * @param message
	 * @param failuresPeriodsMean
	 * @param upTimeMean
	 */
	public void applyMessageAndFillTraces(MessageToServer message,double failuresPeriodsMean, double upTimeMean){		
		// Acts only when the first selected row maps to an existing server; with no selection,
		// getSelectedRow is -1 and nothing happens.
		if(jTable.getSelectedRow()>=0 && jTable.getSelectedRow()<frame.getMapper().getServersTable().size()){
			// This local progress window hides the field, so the mapper is reached through
			// this.frame in the loop.
			ProgressBarFrame frame = new ProgressBarFrame("Servers",jTable.getSelectedRowCount());
			for(int i=0;i<jTable.getSelectedRowCount();i++){
				frame.changeProgress(i+1,"Failure trace generations and message was applied to server "
									  +(jTable.getSelectedRows()[i]+1));
				// Selected row r is server r+1. It receives the message's availability and its own
				// clone of the message.
				this.frame.getMapper().getServer(jTable.getSelectedRows()[i]+1).setAvailabilty(message.getAvailability());
				this.frame.getMapper().getServer(jTable.getSelectedRows()[i]+1).setLastMessageSent((MessageToServer)message.clone());
				GregorianCalendar startTime = new GregorianCalendar();
				GregorianCalendar endTime = new GregorianCalendar();
				// The trace covers the 48 hours that start now.
				endTime.add(GregorianCalendar.HOUR, 48);				
				// The trace is filled from the two means and the mapper's time unit in minutes.
				this.frame.getMapper().getServer(jTable.getSelectedRows()[i]+1).getFailureTrace().fillTrace(startTime, endTime, failuresPeriodsMean, upTimeMean, this.frame.getMapper().getTimeUnitInMinutes());
				System.out.println(message.toString());
			}
		}
		
	}
	
	/***
	 * This will apply the message to the selected servers.
	 * @param message
	 */
	public void applyMessage(MessageToServer message){
		
		// The same guard as in applyMessageAndFillTraces, with no trace generation.
		if(jTable.getSelectedRow()>=0 && jTable.getSelectedRow()<frame.getMapper().getServersTable().size()){
			ProgressBarFrame frame = new ProgressBarFrame("Servers",jTable.getSelectedRowCount());
			for(int i=0;i<jTable.getSelectedRowCount();i++){
				frame.changeProgress(i+1,"Message was applied to server "+(jTable.getSelectedRows()[i]+1));
				this.frame.getMapper().getServer(jTable.getSelectedRows()[i]+1).setAvailabilty(message.getAvailability());
				// Each server gets a separate clone, so later edits in the message panel do not
				// reach servers already updated.
				this.frame.getMapper().getServer(jTable.getSelectedRows()[i]+1).setLastMessageSent((MessageToServer)message.clone());				
				System.out.println("Message: "+message.toString());
			}
		}
	}
	
	/**
	 * Triggered when the split pane details are changed.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Runs on any split-pane property change, not only a divider move.
		reSizeJTable();
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() == jTable) {
			// Ignores clicks that leave no selection or select a row beyond the servers table.
			if (jTable.getSelectedRow() < 0 || jTable.getSelectedRow() >= frame.getMapper().getServersTable().size()) return;			
			serverName.setText(frame.getMapper().getServersTable().get(jTable.getSelectedRow() + 1).getHostName());
			// setMessage stores a clone, so editing the panel does not change the server until
			// Apply.
			this.messagePanel.setMessage(frame.getMapper().getServer(jTable.getSelectedRow()+1).getLastMessageSent());
			// With several rows selected, the fields still show the first selected server's
			// message.
			if(jTable.getSelectedRowCount()>1) serverName.setText("Multiple"); 				
		}

	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getSource() == jTable) {
			// Repeats mouseClicked, so moving the selection with the keyboard also updates the
			// editor.
			if (jTable.getSelectedRow() < 0 || jTable.getSelectedRow() >= frame.getMapper().getServersTable().size()) return;
			serverName.setText(frame.getMapper().getServersTable().get(jTable.getSelectedRow() + 1).getHostName());
			this.messagePanel.setMessage(frame.getMapper().getServer(jTable.getSelectedRow()+1).getLastMessageSent());
			if(jTable.getSelectedRowCount()>1) serverName.setText("Multiple"); 
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
	
	
		
	
	/********************************************************************
	 * This will have all the possible options for a message to send to the host.
	 */
	public static class MessageToServerJPanel extends JPanel implements ActionListener, KeyListener ,PropertyChangeListener,ChangeListener{
	
		private static final long serialVersionUID = -8429043770066937928L;
		
		/**
		 * Parallel arrays: index 0 is availability, 1 the period, 2 the mode combo and 3 the field
		 * that holds N or C, depending on the mode.
		 */
		JLabel labels[]; 
		JComponent componenets[];
		JLabel weightsLabels[];
		JTextField weightsTF[];
		JButton applyButton= new JButton("Apply");
		GridBagConstraints gbConstraints;
		// the defaults until a server is selected
		MessageToServer message = new MessageToServer();
		
		JPanel mainPanel = new JPanel();
		/**
		 * Starts with four empty weight fields; refreshValues and keyReleased rebuild it to other
		 * sizes.
		 */
		WeightsPanel weighstPanel = new WeightsPanel(4);
		JPanel buttonsPanel = new JPanel();
		
		/**
		 * The owning panel, used to check the selection and to apply the finished message.
		 */
		ServersAvailabilityJPanel container;
			
		public MessageToServerJPanel(ServersAvailabilityJPanel container){
			this.container = container;				
			mainPanel.setLayout(new GridBagLayout());
			labels = new JLabel[4];
			labels[0] = new JLabel("Availability");		
			labels[1] = new JLabel("Period");
			labels[2] = new JLabel("Availability Mode");
			labels[3] = new JLabel("N");
			
			componenets = new JComponent[4];
			componenets[0] = new JTextField(10);
			componenets[1] = new JTextField(10);
			// The combo index is the availability mode itself: 0 Weighted Average, 1 Recursive, 2
			// Non Active. Apply stores it with setAvailabilityMode, and refreshValues selects it
			// from the message.
			componenets[2] = new JComboBox();
			
			((JComboBox)componenets[2]).addItem("Weighted Average");
			((JComboBox)componenets[2]).addItem("Recursive");
			((JComboBox)componenets[2]).addItem("Non Active");
			
			((JComboBox)componenets[2]).setSelectedIndex(0);
			((JComboBox)componenets[2]).addActionListener(this);
			// In mode 0 the fourth field is N, the weight count, and keyReleased resizes the
			// weights from it; in mode 1 it is C.
			componenets[3] = new JTextField(10);
			((JTextField)componenets[3]).addKeyListener(this);
			((JTextField)componenets[3]).addPropertyChangeListener(this);
			gbConstraints = new GridBagConstraints();	
			gbConstraints.insets = new Insets(3,3,3,3);
			gbConstraints.fill = GridBagConstraints.WEST;
			gbConstraints.anchor = GridBagConstraints.WEST;
			gbConstraints.gridheight = 1;
			gbConstraints.gridwidth = 1;	
			int i = 0;
			for(i =0; i < labels.length; i++){
				gbConstraints.gridy = i;
				gbConstraints.gridx = 0;
				mainPanel.add(labels[i],gbConstraints);
				gbConstraints.gridx = 1;
				mainPanel.add(componenets[i],gbConstraints);			
			}
			// The combo's action listener was attached after index 0 was selected, so no event
			// ran. This branch, which always runs here, fills N from the default message.
			if(((JComboBox)componenets[2]).getSelectedIndex()==0){
				labels[3].setText("N");
				if(message != null ){
					((JTextField)componenets[3]).setText("" + message.getN());}
			}	
					
			gbConstraints.fill = GridBagConstraints.BOTH;
			// After the loop i is 4, so the glue takes the row below the four label rows.
			gbConstraints.gridy=i;
			mainPanel.add(Box.createVerticalGlue() , gbConstraints);	
				
			
			//Weights
			weighstPanel.refresh(4);
			buttonsPanel.add(applyButton);
			applyButton.addActionListener(this);
			// The outer grid stacks the fields, the weights and the Apply button in rows 0 to 2,
			// with glue in row 3 pushing them to the top.
			this.setLayout(new GridBagLayout());
			
			gbConstraints = new GridBagConstraints();	
			gbConstraints.insets = new Insets(3,3,3,3);
			gbConstraints.anchor = GridBagConstraints.PAGE_START;
			gbConstraints.gridheight = 1;
			gbConstraints.gridwidth = 1;	
			
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 0;
		
			this.add(mainPanel, gbConstraints);
			
			gbConstraints.gridy = 1;
			this.add(weighstPanel,gbConstraints);
			
			gbConstraints.gridy = 2;
			this.add(buttonsPanel,gbConstraints);
			// glue.
			gbConstraints.fill = GridBagConstraints.BOTH;
			gbConstraints.gridy = 3;
			gbConstraints.gridx =0;
			gbConstraints.weighty = 1.0;
			this.add(Box.createVerticalGlue(),gbConstraints);
			
		}
		
		
		public void hideWeights(){			
			weighstPanel.setVisible(false);
			this.repaint();			
		}
		
		public void showWeights(){
			weighstPanel.setVisible(true);
			this.repaint();			
		}
		
		public void setMessage(MessageToServer message){
			// a copy, so the server's own message changes only when it is applied
			this.message = (MessageToServer) message.clone();
			refreshValues();
		}
		
		/**
		 * Copies message into the widgets. When setSelectedIndex changes the mode, the combo's
		 * listener also shows or hides the weights and the fourth field. The branches below then
		 * fill C for mode 1, or N and the weights for mode 0. Mode 2 leaves the fourth field as it
		 * is.
		 */
		public void refreshValues(){
			// Returns before the label array exists.
			if(labels == null) return;
			DecimalFormat formatter = new DecimalFormat();
			formatter.setMaximumFractionDigits(4);
			if(message != null ){
				
				((JTextField)componenets[0]).setText("" + message.getAvailability());
				((JTextField)componenets[1]).setText("" + message.getForHowLong());
				((JComboBox)componenets[2]).setSelectedIndex(message.getAvailabilityMode());
				
			}
			if(((JComboBox)componenets[2]).getSelectedIndex()==1){
				labels[3].setText("C");
				if(message != null){
					((JTextField)componenets[3]).setText("" + message.getC());}
			}
			
			// N shown here is the weights array's length, not the message's N value.
			if(((JComboBox)componenets[2]).getSelectedIndex()==0){
				labels[3].setText("N");
				if(message != null){
					((JTextField)componenets[3]).setText("" + message.getWeights().length);
				}
				if(message != null){
					weighstPanel.refresh(message.getWeights());
				}
			}	
		}
		
		/**
		 * Selecting index 0 fires actionPerformed, which rebuilds the weights from the current
		 * message.
		 */
		public void clearValues(){
			((JTextField)componenets[0]).setText("");
			((JTextField)componenets[1]).setText("");
			((JComboBox)componenets[2]).setSelectedIndex(0);
			((JTextField)componenets[3]).setText("");
		}
		
		/**
		 * Both branches read or write message: the defaults, or the selected server's message.
		 */
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == componenets[2]){ // a mode was selected.
				// Recursive mode: the fourth field becomes C, filled from message, and the weights
				// are hidden.
				if(((JComboBox)componenets[2]).getSelectedIndex()==1){
					labels[3].setText("C");
					this.hideWeights();
					labels[3].setVisible(true);
					componenets[3].setVisible(true);
					((JTextField)componenets[3]).setText(message.getC()+"");
				}
				else if(((JComboBox)componenets[2]).getSelectedIndex()==0){
					labels[3].setText("N");
					this.showWeights();
					labels[3].setVisible(true);
					componenets[3].setVisible(true);
					((JTextField)componenets[3]).setText(message.getWeights().length+"");
					weighstPanel.refresh(message.getWeights());
					
				}
				else if(((JComboBox)componenets[2]).getSelectedIndex()==2){
					// Non Active mode hides both the weights and the fourth field.
					labels[3].setText("N");
					this.hideWeights();
					labels[3].setVisible(false);
					componenets[3].setVisible(false);					
				}
			}else if(e.getSource()==this.applyButton){
				// Apply needs at least one selected row, otherwise it shows an error and changes
				// nothing.
				if(!container.isThereASelection()){
					JOptionPane.showMessageDialog(container, "Please select the servers.", "Error",JOptionPane.ERROR_MESSAGE);
					return;
				}
				// fill in the message attributes.
				try{ this.message.setAvailability(Double.parseDouble(((JTextField)componenets[0]).getText()));
				}catch(NumberFormatException ex){
					// Each failed parse returns at once. Values parsed before it, such as the
					// availability when the period fails, stay set on message.
					JOptionPane.showMessageDialog(this, "Availability should be a double value.", "Error",JOptionPane.ERROR_MESSAGE);
					return;
				}
				try{ this.message.setForHowLong(Double.parseDouble(((JTextField)componenets[1]).getText()));
				}catch(NumberFormatException ex){
					JOptionPane.showMessageDialog(this, "For how long should be a double value.", "Error",JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Mode is read from the combo, not from the fourth field.
				this.message.setAvailabilityMode(((JComboBox)componenets[2]).getSelectedIndex());
				if(this.message.getAvailabilityMode()==1){
					try{ this.message.setC(Double.parseDouble(((JTextField)componenets[3]).getText()));
					} catch(NumberFormatException ex){
						// an availability of 2 is applied without a value for C.
						if(message.getAvailability()==2){
							
						}else{
							JOptionPane.showMessageDialog(this.container, ""+labels[3].getText().toUpperCase()+" should be a double value.", "Error",JOptionPane.ERROR_MESSAGE);
							return;
						}						
					}					
				}
				
				
				// weights that aren't numbers leave the message as it was
				double[] weights = weighstPanel.getWeights();
				// Bad weights stop Apply only in mode 0; in modes 1 and 2 they are replaced just
				// below.
				if(weights==null && message.getAvailabilityMode()==0) {
					JOptionPane.showMessageDialog(this, "Weights should be numbers", "Error",JOptionPane.ERROR_MESSAGE);
					return;
				}
				this.message.setWeights(weights);
				// put n to display it as weights.
				if(message.getWeights()!=null && message.getAvailabilityMode()!=1 && message.getAvailabilityMode()!=2)
					message.setN(message.getWeights().length);
				else{
					
					// Reached only in modes 1 and 2, because mode 0 with null weights returned
					// above. For example, a Recursive message leaves with weights [0.0] and N of
					// 1.
					message.setWeights(new double[1]);
					message.setN(1);
				}
				// The container clones message for each selected server, so this panel keeps its
				// own instance for later edits.
				container.applyMessage(this.message);
			}
		}

		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
			// Only the fourth field is handled, and only in mode 0: mode 1 returns, and in mode 2
			// the field is hidden.
			if (e.getSource() == componenets[3]) {
				if(((JComboBox)componenets[2]).getSelectedIndex()==1){
					return;					
				}else if(((JComboBox)componenets[2]).getSelectedIndex()==0){
					try{
						int n = Integer.parseInt(((JTextField)componenets[3]).getText());
						// N is capped at 15. For example, typing 40 rewrites the field as 15 and
						// rebuilds 15 empty weight fields, discarding any weights typed before.
						// Text that is not an integer, or a negative one, is ignored until it parses.
						if(n<0){return;}
						if(n>15){n=15;}
						message.setN(n);
						((JTextField)componenets[3]).setText(""+message.getN());						
					}catch(NumberFormatException ex){
						return;
					}
					// Rebuilds the weights as N empty fields, so N of 0 leaves no weight fields.
					weighstPanel.refresh(message.getN());
				}
			}
			
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}




		@Override
		public void stateChanged(ChangeEvent e) {
		}


		@Override
		public void propertyChange(PropertyChangeEvent evt) {
		}
		
	}
	
	/**
	 * Grid of one "W_i" label and one text field per weight, numbered from 1, with one row per
	 * weight.
	 */
	public static class WeightsPanel extends JPanel{
		private static final long serialVersionUID = 1943145759520180425L;
		JLabel[] weightsLabel;
		JTextField[] weightsTF;
		
		public WeightsPanel(int N){
			super();		
			this.setLayout(new GridLayout(N, 2));
			weightsLabel = new JLabel[N];
			weightsTF = new JTextField[N];
			for(int i =0; i < N; i++){
				weightsLabel[i] = new JLabel("W_"+(i+1));
				weightsTF[i] = new JTextField(5);
				this.add(weightsLabel[i]);
				this.add(weightsTF[i]);
			}
		}
		
		/**
		 * Replaces every field with N empty ones; earlier text is discarded.
		 */
		public void refresh(int N){
			
			this.removeAll();
			this.setLayout(new GridLayout(N, 2));
			weightsLabel = new JLabel[N];
			weightsTF = new JTextField[N];
			for(int i =0; i < N; i++){
				weightsLabel[i] = new JLabel("W_"+(i+1));
				weightsTF[i] = new JTextField(5);
				this.add(weightsLabel[i]);
				this.add(weightsTF[i]);
			}
			// Hiding and showing again gets the replaced fields laid out and displayed.
			this.setVisible(false);
			this.setVisible(true);
			this.repaint();
		}
		
		/**
		 * Like refresh(int), but sized to the array and filled with its values; null keeps the
		 * current fields.
		 */
		public void refresh(double[] weights){
			if(weights == null) return;
			this.removeAll();
			this.setLayout(new GridLayout(weights.length, 2));
			weightsLabel = new JLabel[weights.length];
			weightsTF = new JTextField[weights.length];
			for(int i =0; i < weights.length; i++){
				weightsLabel[i] = new JLabel("W_"+(i+1));
				weightsTF[i] = new JTextField(5);
				this.add(weightsLabel[i]);
				this.add(weightsTF[i]);
				weightsTF[i].setText(""+weights[i]);
			}
			this.setVisible(false);
			this.setVisible(true);
			this.repaint();
		}
		
		/**
		 * Returns one value per field in order. Text is trimmed, so " 1 " gives 1.0.
		 */
		public double[] getWeights(){
			double[] array = new double[weightsTF.length];
			for(int i =0; i < weightsTF.length; i++){
				try{
					array[i] = Double.parseDouble(weightsTF[i].getText().trim());
				}catch(NumberFormatException ex){
					// Any field that is not a number, including an empty one, makes the whole
					// result null.
					return null;
				}
			}
			return array;			
		}
	}
}
