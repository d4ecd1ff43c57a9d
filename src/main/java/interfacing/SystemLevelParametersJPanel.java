/*
 * Edits the mapper's timing, time-out and failure settings, and chooses the mapping scheme and the
 * source of arrivals. refreshValues copies the mapper's values into the fields. Apply first parses
 * all five number fields and changes nothing unless every one parses. It then writes them to the
 * mapper, remembers the chosen scheme name and sets the generators controller's replay flag. The
 * scheme is kept only as a name; createChosenMappingScheme builds a new scheme object from it on
 * each call.
 */
package interfacing;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import mapping.FCFS_MS;
import mapping.Gcu_MS;
import mapping.LPAS_DG_MS;
import mapping.Mapper;
import mapping.MappingScheme;
import mapping.NREP_MS;
import mapping.SLQ_MS;

/**
 * The "General" tab: the mapper's parameters that the definitions file stores, the mapping scheme
 * of the next Start and where the arrivals come from.
 */
public class SystemLevelParametersJPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 7366813286227431062L;
	/**
	 * These names are matched by createMappingScheme. Any name it does not match, LPAS_DG
	 * included, gives LPAS_DG_MS.
	 */
	private static final String[] SCHEMES = { "LPAS_DG", "FCFS", "GCU", "SLQ", "NREP" };
	/**
	 * Index 1 means replaying and index 0 means generating; refreshValues and actionPerformed
	 * depend on this order.
	 */
	private static final String[] ARRIVALS = { "Generated (EXP_AND_UNI_AG)",
			"Replayed from Reports/*.jc (FILE_READ_AG)" };

	private MainFrame frame;
	private JTextField timeUnitField = new JTextField(10);
	private JTextField timeResolutionField = new JTextField(10);
	private JTextField timeOutFactorField = new JTextField(10);
	private JTextField failurePeriodsMeanField = new JTextField(10);
	private JTextField upTimePeriodsMeanField = new JTextField(10);
	private JCheckBox timeOutCheckBox = new JCheckBox("Time-outs active");
	private JCheckBox failuresCheckBox = new JCheckBox("Artificial failures active");
	private JComboBox<String> schemeComboBox = new JComboBox<String>(SCHEMES);
	private JComboBox<String> arrivalsComboBox = new JComboBox<String>(ARRIVALS);
	private JButton applyButton = new JButton("Apply");
	private String mappingScheme; // the scheme of the next Start

	public SystemLevelParametersJPanel(MainFrame frame) {
		this.frame = frame;
		// Starts from the description of the mapper's current scheme.
		mappingScheme = frame.getMapper().getMappingScheme().getDescription();
		// With zero rows and two columns, the grid grows in pairs: each label sits left of its
		// field, and the two check boxes share one row.
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.add(new JLabel("Minutes per time unit"));
		fields.add(timeUnitField);
		fields.add(new JLabel("Time resolution (minutes)"));
		fields.add(timeResolutionField);
		fields.add(new JLabel("Time-out factor"));
		fields.add(timeOutFactorField);
		fields.add(new JLabel("Failure periods mean (time units)"));
		fields.add(failurePeriodsMeanField);
		fields.add(new JLabel("Up-time periods mean (time units)"));
		fields.add(upTimePeriodsMeanField);
		fields.add(timeOutCheckBox);
		fields.add(failuresCheckBox);
		fields.add(new JLabel("Mapping scheme"));
		fields.add(schemeComboBox);
		fields.add(new JLabel("Arrivals"));
		fields.add(arrivalsComboBox);
		JPanel buttons = new JPanel();
		buttons.add(applyButton);
		applyButton.addActionListener(this);
		setLayout(new BorderLayout());
		add(fields, BorderLayout.NORTH);
		add(buttons, BorderLayout.CENTER);
		// Runs last, so the new panel shows the mapper's values at once.
		refreshValues();
	}

	/**
	 * Shows the mapper's current values.
	 */
	public void refreshValues() {
		Mapper mapper = frame.getMapper();
		timeUnitField.setText("" + mapper.getTimeUnitInMinutes());
		timeResolutionField.setText("" + mapper.getTimeResolution());
		timeOutFactorField.setText("" + mapper.getTimeOutFactor());
		failurePeriodsMeanField.setText("" + mapper.getFailurePeriodsMean());
		upTimePeriodsMeanField.setText("" + mapper.getUpTimePeriodsMean());
		timeOutCheckBox.setSelected(mapper.isTimeOutActive());
		failuresCheckBox.setSelected(mapper.isArtificialFailuresActive());
		// Shows the remembered choice, not the running scheme, so a choice that was applied but
		// not yet started stays visible.
		schemeComboBox.setSelectedItem(mappingScheme);
		// Without a generators controller, the arrivals box keeps its current selection, which at
		// first is index 0.
		if (frame.getGeneratorsController() != null)
			arrivalsComboBox.setSelectedIndex(frame.getGeneratorsController().isReplayingArrivals() ? 1 : 0);
	}

	public void actionPerformed(ActionEvent e) {
		Mapper mapper = frame.getMapper();
		double timeUnit, timeOutFactor, failurePeriodsMean, upTimePeriodsMean;
		int timeResolution;
		try {
			timeUnit = Double.parseDouble(timeUnitField.getText().trim());
			// Time resolution is parsed as an int, so 1.5 there fails the whole Apply. The other
			// fields accept decimals such as 0.5.
			timeResolution = Integer.parseInt(timeResolutionField.getText().trim());
			timeOutFactor = Double.parseDouble(timeOutFactorField.getText().trim());
			failurePeriodsMean = Double.parseDouble(failurePeriodsMeanField.getText().trim());
			upTimePeriodsMean = Double.parseDouble(upTimePeriodsMeanField.getText().trim());
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, "Please enter valid numbers.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Nothing is written until every field has parsed, so one bad field leaves the whole
		// mapper as it was.
		mapper.setTimeUnitInMinutes(timeUnit);
		mapper.setTimeResolution(timeResolution);
		mapper.setTimeOutFactor(timeOutFactor);
		mapper.setFailurePeriodsMean(failurePeriodsMean);
		mapper.setUpTimePeriodsMean(upTimePeriodsMean);
		mapper.setTimeOutActive(timeOutCheckBox.isSelected());
		mapper.setArtificialFailuresActive(failuresCheckBox.isSelected());
		// Only the name is stored; no scheme object is built here.
		mappingScheme = (String) schemeComboBox.getSelectedItem();
		// startGenerators reads this flag the next time it runs.
		frame.getGeneratorsController().setReplayingArrivals(arrivalsComboBox.getSelectedIndex() == 1);
	}

	/**
	 * The scheme chosen here, built for the job classes and servers of this moment: start() runs
	 * it, so a choice applied during a run waits for the next Start.
	 */
	public MappingScheme createChosenMappingScheme() {
		return createMappingScheme(mappingScheme, frame.getMapper());
	}

	/**
	 * Names are compared exactly and case-sensitively, so "fcfs" also gives LPAS_DG_MS.
	 */
	private static MappingScheme createMappingScheme(String description, Mapper mapper) {
		if (description.equals("FCFS"))
			return new FCFS_MS(mapper);
		if (description.equals("GCU"))
			return new Gcu_MS(mapper);
		if (description.equals("SLQ"))
			return new SLQ_MS(mapper);
		if (description.equals("NREP"))
			return new NREP_MS(mapper);
		return new LPAS_DG_MS(mapper);
	}
}
