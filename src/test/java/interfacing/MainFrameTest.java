/*
 * Exercises the mapper window end to end. The class setup starts a puller and builds and shows the
 * frame on the event thread. Then twelve ordered steps drive its panels through the frame's own
 * components and check the mapper's state, dialog messages and progress windows. The helpers find
 * components by walking the component tree, run every UI change through invokeAndWait, and handle
 * modal dialogs by clicking with invokeLater and polling for the showing JDialog. Each step builds
 * on what earlier ones left: for example, the server renamed and rates set in t04 are what t05 to
 * t12 act on.
 */
package interfacing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import adjusting.availability_adjusting.FailureTrace;
import logging.SavingRunnable;
import mapping.Mapper;
import mapping.TestBed;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Drives the mapper window, built as MainFrame.main builds it, through its own components, next
 * to a puller on this machine. The steps share the window, so they run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainFrameTest {

	/**
	 * Created once for the whole class and never disposed, so every step sees the state the
	 * earlier ones left.
	 */
	private static MainFrame frame;

	/**
	 * invokeAndWait makes sure the frame is assigned and visible before the first test reads it.
	 */
	@BeforeClass
	public static void openWindowNextToAPuller() throws Exception {
		TestBed.startPuller();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = MainFrame.creatMainFrame();
				frame.setVisible(true);
			}
		});
	}

	// ---- finding and driving components ----

	private static <T> List<T> all(Component root, Class<T> type) {
		// Depth-first, root first, so get(0) on the result is the first match in tree order.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		// A JMenu's items live in its popup menu, not among its components, so without this branch
		// buttons inside menus would not be found.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component child : children)
			found.addAll(all(child, type));
		return found;
	}

	private static <T> T one(Component root, Class<T> type) {
		// Throws IndexOutOfBoundsException when nothing matches, which fails the calling test.
		return all(root, type).get(0);
	}

	/**
	 * A JMenu is itself an AbstractButton, so a menu whose title equals the text is skipped in
	 * favour of a real button or item.
	 */
	private static AbstractButton button(Component root, String text) {
		for (AbstractButton button : all(root, AbstractButton.class))
			if (text.equals(button.getText()) && !(button instanceof JMenu))
				return button;
		throw new AssertionError("no button " + text);
	}

	/**
	 * Matches the end of the icon's description, such as an image file name, for buttons that show
	 * no text.
	 */
	private static AbstractButton iconButton(Component root, String icon) {
		for (AbstractButton button : all(root, AbstractButton.class))
			if (button.getIcon() instanceof ImageIcon
					&& ((ImageIcon) button.getIcon()).getDescription().endsWith(icon))
				return button;
		throw new AssertionError("no button " + icon);
	}

	/**
	 * Returns the first table in tree order whose model has a column with this name.
	 */
	private static JTable table(Component root, String column) {
		for (JTable table : all(root, JTable.class))
			for (int i = 0; i < table.getModel().getColumnCount(); i++)
				if (column.equals(table.getModel().getColumnName(i)))
					return table;
		throw new AssertionError("no table " + column);
	}

	/**
	 * Blocks until the runnable has run, so the assertions that follow see its effect.
	 */
	private static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	private static void click(final AbstractButton button) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	private static void setText(final JTextField field, final String text) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	private static void edit(final TableModel model, final Object value, final int row, final int column)
			throws Exception {
		onEdt(new Runnable() {
			public void run() {
				model.setValueAt(value, row, column);
			}
		});
	}

	/** Clicks a button that opens a modal dialog, and returns the dialog once it shows. */
	private static JDialog clickForDialog(final AbstractButton button) throws Exception {
		// invokeLater, because doClick on a button that opens a modal dialog only returns once the
		// dialog closes, and waiting for it here would block the test.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		return waitForDialog();
	}

	/**
	 * Polls every 100 ms, up to 100 times (about 10 s), and returns the first showing JDialog
	 * among all the application's windows.
	 */
	private static JDialog waitForDialog() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing())
					return (JDialog) window;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	/** Waits until the event thread has finished what a closed dialog let go on. */
	private static void settle() throws Exception {
		// Two empty rounds through the event queue, so that events queued by the dialog's closing,
		// and events those queue in turn, have run.
		for (int i = 0; i < 2; i++)
			onEdt(new Runnable() {
				public void run() {
				}
			});
	}

	/** Answers an option pane dialog and returns its message. */
	private static String answer(JDialog dialog, final Object value) throws Exception {
		// Setting the option pane's value closes a dialog built by JOptionPane and becomes the
		// answer the showing code receives.
		final JOptionPane pane = one(dialog, JOptionPane.class);
		onEdt(new Runnable() {
			public void run() {
				pane.setValue(value);
			}
		});
		settle();
		// Read after settle, once the code that showed the dialog has gone on.
		return pane.getMessage().toString();
	}

	private static String dialogMessage(AbstractButton button) throws Exception {
		// OK_OPTION fits message dialogs, whose only choice is OK.
		return answer(clickForDialog(button), JOptionPane.OK_OPTION);
	}

	private static void choose(JDialog dialog, final File file) throws Exception {
		final JFileChooser chooser = one(dialog, JFileChooser.class);
		onEdt(new Runnable() {
			public void run() {
				// Selecting the file and then approving does what pressing the approve button
				// would, so the chooser's dialog reports approval.
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
		settle();
	}

	private static void mouseClick(final JTable table, final int row) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(row, row);
				// A single click (click count 1) at point (1,1), dispatched after the row is
				// selected, so the table's mouse listeners run with this row selected.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
						System.currentTimeMillis(), 0, 1, 1, 1, false));
			}
		});
	}

	/** The messages of the newest progress window with this title. */
	private static String progress(String title) {
		// Keeps the last match in Frame.getFrames order, and returns null when no progress window
		// has this title.
		String text = null;
		for (Frame window : Frame.getFrames())
			if (window instanceof ProgressBarFrame && title.equals(window.getTitle()))
				text = one(window, JTextArea.class).getText();
		return text;
	}

	private static Mapper mapper() {
		return frame.getMapper();
	}

	private static void chooseScheme(final String scheme) throws Exception {
		// The scheme combo is the first combo of the general panel; only the Apply click hands the
		// choice to the mapper.
		SystemLevelParametersJPanel general = one(frame, SystemLevelParametersJPanel.class);
		final JComboBox<?> schemes = all(general, JComboBox.class).get(0);
		onEdt(new Runnable() {
			public void run() {
				schemes.setSelectedItem(scheme);
			}
		});
		click(button(general, "Apply"));
	}

	// ---- the window's jobs ----

	@Test
	public void t01_opensWithTheClassesAndServersOfItsFiles() throws Exception {
		// The tabbed pane is the first component of the content pane.
		JTabbedPane tabs = (JTabbedPane) frame.getContentPane().getComponent(0);
		assertEquals("Definitions", tabs.getTitleAt(0));
		assertEquals("Monitoring", tabs.getTitleAt(1));
		assertEquals("Statistics", tabs.getTitleAt(2));
		// Three job classes and one localhost server are what the window loads at startup.
		assertEquals(3, table(one(frame, JobClassesTableJPanel.class), "Arrival Rate").getRowCount());
		TableModel servers = table(one(frame, ServersTableJPanel.class), "Hostname").getModel();
		assertEquals(1, servers.getRowCount());
		assertEquals("localhost", servers.getValueAt(0, 1));

		// Moves the server file aside so a second MainFrame starts without servers; the finally
		// moves it back even when an assertion fails, since later steps rely on it.
		File srs = new File("Servers/servers.srs"), moved = new File("Servers/servers.srs.moved");
		assertTrue(srs.renameTo(moved));
		try {
			final MainFrame[] withoutServers = new MainFrame[1];
			onEdt(new Runnable() {
				public void run() {
					withoutServers[0] = new MainFrame();
				}
			});
			assertTrue(withoutServers[0].getMapper().getServersTable().isEmpty());
			// Disposed at once so that only the shared frame stays open.
			withoutServers[0].dispose();
		} finally {
			assertTrue(moved.renameTo(srs));
		}
	}

	@Test
	public void t02_generalAppliesTheParametersAndTheSchemeOfTheNextStart() throws Exception {
		SystemLevelParametersJPanel general = one(frame, SystemLevelParametersJPanel.class);
		List<JTextField> fields = all(general, JTextField.class);
		setText(fields.get(0), "fast");
		// An invalid number shows a message and leaves the time unit at its starting 2.0 minutes.
		assertEquals("Please enter valid numbers.", dialogMessage(button(general, "Apply")));
		assertEquals(2.0, mapper().getTimeUnitInMinutes(), 0);

		// Field 0 is the time unit and field 2 the timeout factor, as the assertions below check.
		setText(fields.get(0), "0.1");
		setText(fields.get(2), "3");
		final JCheckBox failures = (JCheckBox) button(general, "Artificial failures active");
		onEdt(new Runnable() {
			public void run() {
				failures.setSelected(false);
			}
		});
		chooseScheme("FCFS");
		assertEquals(0.1, mapper().getTimeUnitInMinutes(), 0);
		assertEquals(3, mapper().getTimeOutFactor(), 0);
		assertFalse(mapper().isArtificialFailuresActive());
	}

	@Test
	public void t03_jobClassesAreAddedEditedAndRemoved() throws Exception {
		JobClassesTableJPanel classes = one(frame, JobClassesTableJPanel.class);
		JTable table = table(classes, "Arrival Rate");
		// The add icon shows a form whose field 0 is the execution time and field 1 the arrival
		// rate.
		click(iconButton(classes, "edit_add_22.png"));
		PropertiesJPanel form = one(classes, PropertiesJPanel.class);
		setText(all(form, JTextField.class).get(0), "long");
		setText(all(form, JTextField.class).get(1), "0.5");
		assertEquals("Please enter valid numbers.", dialogMessage(button(classes, "Submit")));
		setText(all(form, JTextField.class).get(0), "5000");
		click(button(classes, "Submit"));
		// The new class gets ID 4, after the three loaded ones.
		assertEquals(4, mapper().getClassesTable().size());
		assertEquals(5000, mapper().getJobClass(4).getexecutionTime());
		assertEquals(0.5, mapper().getJobClass(4).getArrivalRate(), 0);

		// Row 3 is the new class; column 1 holds the execution time and column 2 the arrival rate.
		edit(table.getModel(), "7000", 3, 1);
		assertEquals(7000, mapper().getJobClass(4).getexecutionTime());
		// invokeLater, because an invalid edit opens a modal dialog from inside setValueAt.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table.getModel().setValueAt("often", 3, 2);
			}
		});
		assertEquals("Please enter a valid number.", answer(waitForDialog(), JOptionPane.OK_OPTION));
		assertEquals(0.5, mapper().getJobClass(4).getArrivalRate(), 0);

		// Removing with no row selected only shows a message.
		assertEquals("Please select a job class from the table.",
				dialogMessage(iconButton(classes, "edit_remove_22.png")));
		onEdt(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(3, 3);
			}
		});
		click(iconButton(classes, "edit_remove_22.png"));
		assertEquals(3, mapper().getClassesTable().size());
		assertEquals(3, table(classes, "Arrival Rate").getRowCount());
	}

	@Test
	public void t04_serversAreImportedAddedRenamedAndRemovedWithTheirRates() throws Exception {
		ServersTableJPanel servers = one(frame, ServersTableJPanel.class);
		// The imported file names one host, which becomes server 2.
		choose(clickForDialog(button(servers, "Import Servers")), TestBed.write(".srs", "imported-host\n"));
		assertEquals(2, mapper().getServersTable().size());
		assertEquals("imported-host", mapper().getServer(2).getHostName());
		// The 6000 ms are the 0.1-minute time unit set in t02.
		assertEquals(12, mapper().getRealRate(2, 3), 0); // 6000 ms time unit / 500 ms

		click(iconButton(servers, "edit_add_22.png"));
		JTextField hostName = one(one(servers, PropertiesJPanel.class), JTextField.class);
		// A host name of only a space is rejected.
		setText(hostName, " ");
		assertEquals("Please enter valid HostName.", dialogMessage(button(servers, "Add Server")));
		setText(hostName, "added-host");
		click(button(servers, "Add Server"));
		assertEquals("added-host", mapper().getServer(3).getHostName());

		final JTable table = table(servers, "Hostname");
		// Server 1 is renamed to this machine's host name, so the pullers started later run here.
		edit(table.getModel(), TestBed.hostName(), 0, 1);
		assertEquals(TestBed.hostName(), mapper().getServer(1).getHostName());
		// Row 1 is selected twice: after the first removal the former row 2 moves up into row 1,
		// so servers 2 and 3 both go and server 1 remains.
		for (int removed = 0; removed < 2; removed++) {
			onEdt(new Runnable() {
				public void run() {
					table.setRowSelectionInterval(1, 1);
				}
			});
			click(iconButton(servers, "edit_remove_22.png"));
		}
		assertEquals(1, mapper().getServersTable().size());
		// the last row was removed: no server is shown
		assertEquals(0, one(servers, JTabbedPane.class).getTabCount());

		// A line of "1,2" is rejected; the accepted form has one rate per line, one line per job
		// class.
		String bad = answer(waitForDialogAfterChoosing(servers, TestBed.write(".MUE", "1,2\n")), JOptionPane.OK_OPTION);
		assertTrue(bad.startsWith("Mue file has invalid format!"));
		choose(clickForDialog(button(servers, "Import Mue")), TestBed.write(".MUE", "30\n20\n60\n"));
		// The second line, 20, becomes class 2's assumed rate on the only server.
		assertEquals(20, mapper().getAssumedRate(1, 2), 0);

		// Clicking row 0 shows server 1 in the tabs below.
		mouseClick(table, 0);
		JTabbedPane serverTabs = one(servers, JTabbedPane.class);
		assertEquals("Processing Rates", serverTabs.getTitleAt(0));
		assertEquals("Failure Periods", serverTabs.getTitleAt(1));
		JTable rates = table(serverTabs, "Assumed Rate");
		// Row 1, column 2 shows class 2's assumed rate as text.
		assertEquals("20.0", rates.getModel().getValueAt(1, 2));
		edit(rates.getModel(), "25", 1, 2);
		assertEquals(25, mapper().getAssumedRate(1, 2), 0);
		// The failure-periods tab has one row per period of the server's trace.
		assertEquals(mapper().getServer(1).getFailureTrace().getNumbersOfPeriods(),
				table(serverTabs, "Length (minutes)").getRowCount());
	}

	/**
	 * Imports a malformed rates file and then waits for the error dialog it raises once the
	 * chooser has closed.
	 */
	private static JDialog waitForDialogAfterChoosing(ServersTableJPanel servers, File file) throws Exception {
		choose(clickForDialog(button(servers, "Import Mue")), file);
		return waitForDialog();
	}

	@Test
	public void t05_availabilityMessageIsAppliedToTheSelectedServers() throws Exception {
		ServersAvailabilityJPanel availability = one(frame, ServersAvailabilityJPanel.class);
		AbstractButton apply = button(availability, "Apply");
		// Applying with no server selected only shows a message.
		assertEquals("Please select the servers.", dialogMessage(apply));
		// the mode and N change before any server is selected
		final JComboBox<?> mode = one(availability, JComboBox.class);
		// Field 2 is N; setText fires no key events, so a KEY_RELEASED for '3' is dispatched as
		// well, to reach listeners that watch typing.
		final JTextField n = all(availability, JTextField.class).get(2);
		onEdt(new Runnable() {
			public void run() {
				// Switching to mode 1 and back to 0 fires selection changes while no server is
				// selected.
				mode.setSelectedIndex(1);
				mode.setSelectedIndex(0);
				n.setText("3");
				n.dispatchEvent(new KeyEvent(n, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_3, '3'));
			}
		});
		mouseClick(table(availability, "Hostname"), 0);
		List<JTextField> fields = all(availability, JTextField.class);
		// Field 0 is the availability, field 1 the duration and field 3 the weights.
		setText(fields.get(0), "most");
		assertEquals("Availability should be a double value.", dialogMessage(apply));
		setText(fields.get(0), "0.8");
		setText(fields.get(1), "1");
		click(apply);
		assertEquals(0.8, mapper().getServer(1).getAvailability(), 0);
		// The value lands both on the server and in the message recorded as last sent to it.
		assertEquals(0.8, mapper().getServer(1).getLastMessageSent().getAvailability(), 0);
		assertTrue(progress("Servers").contains("Message was applied to server 1"));

		// a rebuilt table keeps its selection and one listener of each kind
		final ServersAvailabilityJPanel panel = availability;
		// repaint is called twice, so that anything it rebuilds is rebuilt more than once before
		// the checks.
		onEdt(new Runnable() {
			public void run() {
				panel.repaint();
				panel.repaint();
			}
		});
		// Looked up again, since a rebuild may have replaced the table.
		JTable servers = table(availability, "Hostname");
		assertEquals(1, servers.getSelectedRowCount());
		int listening = 0;
		for (MouseListener listener : servers.getMouseListeners())
			if (listener == availability)
				listening++;
		assertEquals(1, listening);

		// weights that aren't numbers apply nothing
		setText(fields.get(0), "0.6");
		// Weights that aren't numbers are rejected before anything is applied, so the availability
		// stays 0.8.
		setText(fields.get(3), "heavy");
		assertEquals("Weights should be numbers", dialogMessage(apply));
		assertEquals(0.8, mapper().getServer(1).getAvailability(), 0);
		// Clears the form so that later steps start from empty fields.
		onEdt(new Runnable() {
			public void run() {
				one(panel, ServersAvailabilityJPanel.MessageToServerJPanel.class).clearValues();
			}
		});
	}

	@Test
	public void t06_lpIsSolvedForTheCurrentTables() throws Exception {
		LP_JPanel lp = one(frame, LP_JPanel.class);
		// Solves for the tables as they now stand: three classes and one server.
		click(button(lp, "Solve"));
		JTable delta = table(lp, "Job Class");
		assertEquals(3, delta.getRowCount());
		// Column 1 is named after the server's host name set in t04.
		assertEquals(TestBed.hostName(), delta.getColumnName(1));
		// one server at availability 0.8 gives its whole share: the deltas add up to 0.8
		double sum = 0;
		for (int i = 0; i < 3; i++)
			sum += (Double) delta.getValueAt(i, 1);
		assertEquals(0.8, sum, 1e-6);
		// The pattern accepts a plain or scientific double.
		assertTrue(all(lp, JLabel.class).get(0).getText().matches("Lambda: [0-9.E-]+"));
	}

	@Test
	public void t07_definitionsAreSavedAndLoaded() throws Exception {
		// The temp file is only a base name; saving writes the base path plus ".def", as the next
		// line expects.
		File base = File.createTempFile("window", "");
		File def = new File(base.getPath() + ".def");
		def.deleteOnExit();
		choose(clickForDialog(button(frame, "Save Definitions")), base);
		assertTrue(def.length() > 0);
		// Both changes are undone by the import: the factor back to t02's 3, and the rate back to
		// t04's 25.
		mapper().setTimeOutFactor(9);
		mapper().setAssumedRate(1, 2, 1);
		choose(clickForDialog(button(frame, "Import Definitions")), def);
		assertEquals(3, mapper().getTimeOutFactor(), 0);
		assertEquals(25, mapper().getAssumedRate(1, 2), 0);
		// The general panel shows the imported factor too.
		assertEquals("3.0", all(one(frame, SystemLevelParametersJPanel.class), JTextField.class).get(2).getText());
	}

	@Test
	public void t08_tracesAndProcessingRatesAreFilledAgain() throws Exception {
		FailureTrace before = mapper().getServer(1).getFailureTrace();
		click(button(frame, "Fill Traces"));
		// Fill Traces gives the server a new trace object.
		assertNotSame(before, mapper().getServer(1).getFailureTrace());
		click(button(frame, "Fill Processing Rates"));
		assertEquals(3, mapper().getAssumedRate(1, 2), 0); // 6000 ms time unit / 2000 ms
	}

	@Test
	public void t09_pullersAreStartedPingedAndPaused() throws Exception {
		click(button(frame, "Start Servers"));
		// The progress window's title differs from the button's text.
		assertEquals("Server 1 started successfully.\n", progress("Servers Started"));
		Thread.sleep(500);
		click(button(frame, "Ping Servers"));
		assertTrue(progress("Servers Ping").contains("Pinged successfully."));
		click(button(frame, "Pause Servers"));
		assertEquals("Server 1 paused successfully.\n", progress("Servers Restart"));
		// Waits for the puller to print RESTARTED before starting it again.
		TestBed.waitUntilPrinted("RESTARTED");
		click(button(frame, "Start Servers"));
		assertTrue(progress("Servers Started").contains("started successfully"));
	}

	/**
	 * Unlike one, this skips instances of subclasses of the type.
	 */
	private static <T> T exactly(Component root, Class<T> type) {
		for (T found : all(root, type))
			if (found.getClass() == type)
				return found;
		throw new AssertionError("no " + type);
	}

	/**
	 * Refreshes the panel, then returns its first table as text: tab-separated cells, each
	 * followed by a tab, one line per row.
	 */
	private static String refreshed(SystemLevelStatisticsJPanel statistics) throws Exception {
		click(button(statistics, "Refresh"));
		TableModel model = one(statistics, JTable.class).getModel();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < model.getRowCount(); i++) {
			for (int j = 0; j < model.getColumnCount(); j++)
				text.append(model.getValueAt(i, j)).append("\t");
			text.append("\n");
		}
		return text.toString();
	}

	/**
	 * Column 9 holds the job's status.
	 */
	private static int doneRows(JTable jobs) {
		int done = 0;
		for (int i = 0; i < jobs.getRowCount(); i++)
			if ("Done".equals(jobs.getValueAt(i, 9)))
				done++;
		return done;
	}

	@Test
	public void t10_startRunsJobsToDoneAndTheStatisticsAndResultsShowThem() throws Exception {
		// Set one second back, so that result files whose modification time is rounded down still
		// count.
		long started = System.currentTimeMillis() - 1000;
		final JTable jobs = one(one(frame, JobsTableJPanel.class), JTable.class);
		ServersTableJPanel servers = one(frame, ServersTableJPanel.class);
		// Start locks the servers panel also before any server has been shown
		onEdt(new Runnable() {
			public void run() {
				// A new panel that has never shown a server.
				new ServersTableJPanel(frame).disableInput();
			}
		});
		mouseClick(table(servers, "Hostname"), 0);
		click(button(frame, "Start"));
		// while it runs, the shown server's rates can't be edited
		assertFalse(table(one(servers, JTabbedPane.class), "Assumed Rate").getModel().isCellEditable(1, 2));
		// Waits up to 60 s for three finished jobs.
		TestBed.waitFor("three jobs done in the jobs table", 60000, new TestBed.Condition() {
			public boolean holds() {
				return doneRows(jobs) >= 3;
			}
		});
		assertTrue(refreshed(exactly(frame, SystemLevelStatisticsJPanel.class))
				.contains("Scheduling Scheme:\tFCFS\t"));
		assertTrue(refreshed(one(frame, JobClassesStatisticsJPanel.class)).startsWith("Class ID\tNumber of Jobs\t"));
		String mue = refreshed(one(frame, MueJPanel.class));
		assertTrue(mue.startsWith("Ideal Matrix") && mue.contains("Actual Matrix"));

		File base = File.createTempFile("export", "");
		base.deleteOnExit();
		choose(clickForDialog(button(frame, "Export All")), base);
		// Export All writes one file per suffix, appended to the base path.
		for (String suffix : new String[] { "_systemStats.txt", "_classesStats.txt", "_mue.txt", "_jobs.txt" }) {
			File exported = new File(base.getPath() + suffix);
			exported.deleteOnExit();
			assertTrue(suffix, exported.length() > 0);
		}
		// Export Job Table writes to the base file itself.
		choose(clickForDialog(button(frame, "Export Job Table")), base);
		assertTrue(new String(Files.readAllBytes(base.toPath())).contains("\tDone\t"));

		// a scheme applied during the run waits for the next Start (t11)
		chooseScheme("SLQ");
		click(button(frame, "Stop"));
		int results = 0;
		// Counts the FCFS final result files written since the start; this run yields four.
		for (File file : new File(SavingRunnable.RESULTS_FOLDER).listFiles())
			if (file.getName().startsWith("FCFS_") && file.getName().contains("_Final_")
					&& file.lastModified() >= started)
				results++;
		assertEquals(4, results);
	}

	@Test
	public void t11_startReplaysTheLoggedArrivalsWhenAsked() throws Exception {
		// Each line's third ';' field is a logged execution time, compared below with the replayed
		// jobs.
		List<String> logged = Files.readAllLines(new File("Reports/JobClass3.jc").toPath());
		// The first job ID of this run: IDs go on from the previous run's jobs.
		final int first = mapper().getJobsTable().size() + 1;
		SystemLevelParametersJPanel general = one(frame, SystemLevelParametersJPanel.class);
		// The second combo of the general panel; index 1 asks for the logged arrivals to be
		// replayed.
		final JComboBox<?> arrivals = all(general, JComboBox.class).get(1);
		onEdt(new Runnable() {
			public void run() {
				arrivals.setSelectedIndex(1);
			}
		});
		click(button(general, "Apply"));
		click(button(frame, "Start"));
		// SLQ, applied during t10, takes effect only now.
		assertEquals("SLQ", mapper().getMappingScheme().getDescription());
		final List<Long> replayed = new ArrayList<Long>();
		try {
			TestBed.waitFor("two replayed jobs of class 3", 60000, new TestBed.Condition() {
				public boolean holds() {
					replayed.clear();
					for (long i = first; i <= mapper().getJobsTable().size(); i++)
						if (mapper().getJobsTable().getJobClassID(i) == 3)
							replayed.add(mapper().getJobsTable().getJobexecutionTime(i));
					return replayed.size() >= 2;
				}
			});
		} finally {
			// Stops the run even if the wait times out.
			click(button(frame, "Stop"));
		}
		// at the end of the file the replay starts again at its first line
		for (int i = 0; i < 2; i++)
			assertEquals(logged.get(i % logged.size()).split(";")[2], "" + replayed.get(i));
	}

	@Test
	public void t12_printAboutAndCloseAsks() throws Exception {
		click(button(frame, "Print"));
		// Print's output is awaited by its text.
		TestBed.waitUntilPrinted("T/O enabled: true");
		assertTrue(dialogMessage(button(frame, "About")).startsWith("McMaster Grid Scheduling"));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// invokeLater, because closing asks for confirmation in a modal dialog.
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertEquals("Are you sure?", answer(waitForDialog(), JOptionPane.NO_OPTION));
		Thread.sleep(500);
		// After answering No, the window must still be showing half a second later.
		assertTrue(frame.isShowing());
	}
}
