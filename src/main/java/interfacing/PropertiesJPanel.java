package interfacing;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A form: a label and a text field for every name, filled with the given values if any.
 */
public class PropertiesJPanel extends JPanel {

	private static final long serialVersionUID = -6262591404391564254L;

	private JTextField[] fields;

	public PropertiesJPanel(String[] names, String[] values) {
		setLayout(new GridLayout(names.length, 2, 5, 5));
		fields = new JTextField[names.length];
		for (int i = 0; i < names.length; i++) {
			fields[i] = new JTextField(10);
			if (values != null)
				fields[i].setText(values[i]);
			add(new JLabel(names[i]));
			add(fields[i]);
		}
	}

	public String getValue(int i) {
		return fields[i].getText();
	}

	public void clearFields() {
		for (int i = 0; i < fields.length; i++)
			fields[i].setText("");
	}
}
