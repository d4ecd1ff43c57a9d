/*
 * Swing panel that shows the mapper's available-servers queue in a scrolling JTable, with an
 * Update button above it that only repaints the panel.
 */
package interfacing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class AvailableServerQueueJPanel extends JPanel{

	private static final long serialVersionUID = 6757094722127878322L;
	MainFrame frame;
	private JTable jTable;
	private JButton buttonUpdate;
	
	/**
	 * Lets code in this package put another model in place of the queue.
	 */
	protected void setModelForJTable(TableModel model)
	{
		this.jTable.setModel(model);
	}
	
	public AvailableServerQueueJPanel(MainFrame frame)
	{
		buttonUpdate = new JButton("Update");
		
		this.frame = frame;
		
		setLayout(new BorderLayout());
		// The queue object itself serves as the table's model, so each repaint shows that model's
		// current contents.
		jTable = new JTable(this.frame.getMapper().getAvailableServersQueue());
		JScrollPane scrollPane = new JScrollPane(jTable);
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.add(buttonUpdate);
		buttonUpdate.setIcon(new ImageIcon(MainFrame.iconsFolder + "/reload_22.png"));
		add(scrollPane,BorderLayout.CENTER);
		add(buttonsPanel,BorderLayout.NORTH);
		
		buttonUpdate.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e) {
				repaint();
				
			}});
	}

}
