/*
 * Swing editor for the mapper's job-class table. The left pane lists the classes in a JTable, with
 * add and remove buttons and the name of the source file. The right pane holds a form for a new
 * class's execution time and arrival rate. Add shows the form, Submit parses it into the class
 * table, and Remove deletes the selected class. After a submit or a remove, the JTable model is
 * rebuilt from the class table. The table is resized whenever the split divider moves or the panel
 * repaints.
 */
package interfacing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import mapping.data.JobClassesTable;

public class JobClassesTableJPanel extends JPanel implements PropertyChangeListener, ActionListener{

	private static final long serialVersionUID = -1314942526341209428L;
	private String[] columnNames = {"ID","Execution Time","Arrival Rate"};
	private MainFrame frame;
	private JTable jTable;
	private OurDefaultTableModel tableModel;
	private JobClassesTableModelListener jobClassesTableModelListener;
	private JScrollPane jTableScrollPane;
	private JSplitPane splitPane;
	private JScrollPane leftScrollPane;
	private JScrollPane righScrollPane;
	private JPanel jTableContainer;
	private JButton addButton;
	private JButton removeButton;
	private JPanel buttonsConatainers;
	private PropertiesJPanel propPanel;
	private JButton submitButton;
	private JPanel propPanelContainer;
	private JPanel filelocale;
	private JLabel filename;

	public JobClassesTable getJobClassesTable() {
		return frame.getMapper().getClassesTable();
	}

	public JobClassesTableJPanel(MainFrame frame)
	{
		this.frame = frame;
		// The file name is read once, here, so the label does not follow later changes.
		this.filename = new JLabel("The file was loaded from: "+this.frame.getReadFile());
		leftScrollPane = new JScrollPane();
		righScrollPane = new JScrollPane();
		jTable = new JTable();
		jTableScrollPane = new JScrollPane();
		jTableContainer = new JPanel();
		setLayout(new BorderLayout());
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,leftScrollPane,righScrollPane);
		splitPane.setDividerLocation(400);
		filelocale = new JPanel();
		filelocale.add(filename);
		
		jobClassesTableModelListener = new JobClassesTableModelListener(getJobClassesTable());
		jTableContainer.setLayout(new GridBagLayout());
		GridBagConstraints gbConstraints = new GridBagConstraints();

		gbConstraints.gridx = 0;
		gbConstraints.gridy = 0;
		gbConstraints.fill = GridBagConstraints.NONE;
		gbConstraints.anchor = GridBagConstraints.NORTH;
		gbConstraints.gridheight = 1;
		gbConstraints.gridwidth = 1;
		jTableScrollPane.setViewportView(jTable);
		jTableContainer.add(jTableScrollPane,gbConstraints);
		
		gbConstraints.gridy = 1;
		buttonsConatainers = new JPanel();
		addButton = new JButton("");
		addButton.setIcon(new ImageIcon("Icons/edit_add_22.png"));
		addButton.addActionListener(this);
		removeButton = new JButton("");
		removeButton.setIcon(new ImageIcon("Icons/edit_remove_22.png"));
		removeButton.addActionListener(this);
		
		buttonsConatainers.add(addButton);
		buttonsConatainers.add(removeButton);
		jTableContainer.add(buttonsConatainers,gbConstraints);
		
		gbConstraints.gridy = 2;
		jTableContainer.add(filelocale,gbConstraints);
		
		gbConstraints.weighty = 1.0;
		gbConstraints.fill = GridBagConstraints.BOTH;	
		gbConstraints.gridy = 3;
		jTableContainer.add(Box.createVerticalGlue(),gbConstraints);
		
		leftScrollPane.setViewportView(jTableContainer);
		leftScrollPane.setAlignmentY(TOP_ALIGNMENT);
		add(splitPane);
		jTable.setGridColor(Color.BLACK);
		buildPropretyJPanel();
		hidePropertyJPanel();
		fillJTable();
		// The header counts as one extra row. For example, 4 classes with a 16-pixel row height
		// give (1+4)*16+100 = 180.
		int h = (1+jTable.getModel().getRowCount())*jTable.getRowHeight()+100;
		setPreferredSize(new Dimension(500,h));
		
		splitPane.addPropertyChangeListener(this);
	}


	public void fillJTable()
	{
		tableModel = new OurDefaultTableModel(columnNames,0);
		jTable.setModel(tableModel);
		for(int i=0;i<getJobClassesTable().size();i++)
		{
			// The class table is indexed from 1, so view row i shows class i+1. This assumes the
			// class keys run from 1 to size with no gaps.
			String[] s = {getJobClassesTable().get(i+1).getIndex()+"",
					getJobClassesTable().get(i+1).getexecutionTime()+"",
					getJobClassesTable().get(i+1).getArrivalRate()+""};
			tableModel.addRow(s);
		}
		// Each rebuild makes a new model, so a new listener is attached to it. Without this, edits
		// in the new model would not reach the class table.
		jobClassesTableModelListener = new JobClassesTableModelListener(getJobClassesTable());
		tableModel.addTableModelListener(jobClassesTableModelListener);
	}


	public void printClasses()
	{
		getJobClassesTable().printAll();
	}

	public void buildPropretyJPanel()
	{

		String[] names = {"Execution Time","Arrival Rate"};
		// Field 0 is the execution time and field 1 is the arrival rate. actionPerformed reads
		// them by these indexes.
		propPanel = new PropertiesJPanel(names,null);
		submitButton = new JButton("Submit");
		submitButton.addActionListener(this);
		propPanelContainer = new JPanel();		
		propPanelContainer.setLayout(new GridBagLayout());
		GridBagConstraints gbConstraints = new GridBagConstraints();
		
		gbConstraints.anchor = GridBagConstraints.CENTER;
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 0;
		propPanelContainer.add(propPanel,gbConstraints);
		
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 1;
		propPanelContainer.add(submitButton,gbConstraints);
		
		gbConstraints.weighty = 1.0;
		gbConstraints.fill = GridBagConstraints.BOTH;	
		gbConstraints.gridy = 2;
		propPanelContainer.add(Box.createVerticalGlue(),gbConstraints);
		
		gbConstraints.gridheight = 3;
		gbConstraints.weightx = 0.0;
		gbConstraints.weightx = 1.0;
		gbConstraints.gridx = 1;
		gbConstraints.gridy = 0;
		// This glue spans all three rows in column 1 and takes the spare width, which keeps the
		// form at the left.
		propPanelContainer.add(Box.createHorizontalGlue(),gbConstraints);
		
		righScrollPane.setViewportView(propPanelContainer);
		righScrollPane.setAlignmentY(TOP_ALIGNMENT);
		repaint();
	}

	public void showPropertyJPanel()
	{
		// Clearing the form lets each Add start from empty fields.
		propPanel.clearFields();
		propPanelContainer.setVisible(true);
	}

	public void hidePropertyJPanel()
	{
		propPanelContainer.setVisible(false);
	}

	public void removeClass(){
		if(jTable.getSelectedRow()<0)
		{
			JOptionPane.showMessageDialog(this,"Please select a job class from the table.","Error",JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The 0-based selected row becomes a 1-based class index. The table is then rebuilt so the
		// view rows match the remaining classes.
		getJobClassesTable().removeJobClass(jTable.getSelectedRow()+1);
		fillJTable();
		this.reSizeJTable();
	}

	private void reSizeJTable() {
		if(jTable ==null)
			return;
		
		int rowCount = 1+jTable.getModel().getRowCount();
		int rowHeight = jTable.getRowHeight();
		
		// For example, 3 rows plus the header at 16 pixels gives 4*16+5 = 69 pixels high. The
		// width is the divider position minus 10.
		int h = rowCount*rowHeight+5;
		Dimension d = new Dimension(splitPane.getDividerLocation()-10, h);
		jTable.setSize(d);
		jTableContainer.setPreferredSize(d);
		jTableScrollPane.setPreferredSize(d);
		setPreferredSize(new Dimension(500,d.height+70));
	}

	@Override
	public void repaint() {
		// This override can run from the JPanel constructor, when updateUI calls repaint before
		// jTable exists. That is why reSizeJTable returns early on null.
		reSizeJTable();
		super.repaint();
	}


	@Override
	public void actionPerformed(ActionEvent e) {

		if(e.getSource() == addButton)
			showPropertyJPanel();
		
		if(e.getSource() == removeButton)
			removeClass();

		if(e.getSource() == submitButton)
		{
			try{
				// addJobClass takes the arrival rate first and the execution time second. Empty or
				// non-numeric input throws NumberFormatException, which leaves the form open.
				getJobClassesTable().addJobClass(Double.parseDouble(propPanel.getValue(1)), Long.parseLong(propPanel.getValue(0)));
			}
			catch(NumberFormatException ex)
			{
				JOptionPane.showMessageDialog(this,"Please enter valid numbers.","Error",JOptionPane.ERROR_MESSAGE);
				return;
			}
			fillJTable();
			
			hidePropertyJPanel();
			// Moving the divider by one pixel fires a property change. propertyChange then calls
			// reSizeJTable to fit the table to its new row count.
			splitPane.setDividerLocation(splitPane.getDividerLocation()+1);
		}

	}


	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		reSizeJTable();

	}

	public void disableInput(){
		// Only the current model is made read-only, because fillJTable replaces the model.
		tableModel.setEditable(false);
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
	}
	public void enableInput(){
		tableModel.setEditable(true);
		addButton.setEnabled(true);
		removeButton.setEnabled(true);
	}
		
	/**
	 * Prints each row to standard output with values separated by spaces.
	 */
	public void printModel(OurDefaultTableModel model)
	{
		for(int i=0; i<model.getRowCount(); i++)
		{
			for(int j=0; j<model.getColumnCount(); j++)
			{
				System.out.print(model.getValueAt(i, j) + " ");
			}
			System.out.println();
		}
	}
}
