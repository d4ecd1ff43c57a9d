/*
 * Shows itself as soon as it is built. Each changeProgress call moves the bar and adds one line of
 * text below it. Closing the window disposes it.
 */
package interfacing;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A small window with a progress bar and the messages so far.
 */
public class ProgressBarFrame extends JFrame {

	private static final long serialVersionUID = 6094541563405957766L;

	private JProgressBar progressBar;
	private JTextArea messages;

	public ProgressBarFrame(String title, int maximum) {
		super(title);
		progressBar = new JProgressBar(0, maximum);
		// The bar shows its percentage, so a value of 3 with a maximum of 12 shows 25%.
		progressBar.setStringPainted(true);
		messages = new JTextArea(8, 40);
		messages.setEditable(false);
		getContentPane().add(progressBar, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(messages), BorderLayout.CENTER);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public void changeProgress(int value, String message) {
		progressBar.setValue(value);
		messages.append(message + "\n");
	}
}
