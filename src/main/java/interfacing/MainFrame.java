/*
 * Builds and runs the main Swing window of a grid scheduling test environment around one shared
 * Mapper. The constructor loads job classes from a text file and servers from a servers file into
 * the mapper. It then hands that mapper to availability and completion servers, a generators
 * controller and a periodic saving runnable, and builds the Definitions, Monitoring and Statistics
 * tabs, a toolbar and five menus. Every button and menu item reports to actionPerformed, which
 * matches the event source by identity and dispatches to run start/stop, file import/export, trace
 * and rate refills, or socket commands sent to each server's puller. start() disables the toolbar
 * definition controls and table editing, and stop() turns them back on.
 */
package interfacing;

import generating.GeneratorsController;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

import logging.Reporter;
import logging.SavingRunnable;
import logging.ServersReader;

import mapping.AvailabilityServer;
import mapping.CompletionServer;
import mapping.LPAS_DG_MS;
import mapping.Mapper;
import mapping.data.JobClassesTable;
import mapping.data.ServersTable;

/**
 * The frame is its own ActionListener for every control and its own WindowListener, so the widget
 * fields below double as identity keys for dispatch in actionPerformed.
 */
public class MainFrame extends JFrame implements ActionListener, WindowListener {

	/**
	 * This is the main frame from which the operations will be applied and the
	 * main interactions with the user will take place.
	 */

	private static final long serialVersionUID = 3585617362601575717L;

	/**
	 * The one Mapper shared by the panels, both servers, the generators controller and the saving
	 * runnable; each of them receives it in the constructor, so replacing it later through
	 * setMapper does not reach objects already built.
	 */
	private Mapper mapper;

	/**
	 * Created against the shared mapper in the constructor, started in start() and stopped in
	 * stop().
	 */
	private AvailabilityServer availabilityServer;
	private CompletionServer completionServer;

	/**
	 * Periodic saver built with the mapper and the generators controller; its thread is started
	 * with each run and stopped at the end of stop().
	 */
	private SavingRunnable savingRunnable;

	/**
	 * Top-level tabs in the order Definitions, Monitoring, Statistics, each wrapping a nested
	 * left-placed tabbed pane inside a scroll pane.
	 */
	protected JTabbedPane tabbedPane;
	private JScrollPane definitionScrollPane;

	/**
	 * Holds the General, Job Classes, Servers, Availability and LP tabs, in that order.
	 */
	protected JTabbedPane serversAndJobsClassesTablesTabbedPane;
	private SystemLevelParametersJPanel systemLevelParametersJPanel;
	private ServersTableJPanel serversTableJPanel;
	private JobClassesTableJPanel jobClassesTableJPanel;
	private ServersAvailabilityJPanel serversAvailabilityPanel;

	private JScrollPane monitoringScrollPane;
	private JTabbedPane monitoringTabbedPane;
	private JobsTableJPanel jobsTableJPanel;
	/**
	 * Empty until start() gives it the mapper's available servers queue as its table model.
	 */
	private AvailableServerQueueJPanel availableServersJPanel;

	private JScrollPane statisticsScrollPane;

	protected JTabbedPane statisticsTabbedPane;
	/**
	 * Disabled at construction and enabled by start(); stop() leaves it enabled.
	 */
	private JobClassesStatisticsJPanel jobClassesJPanel;

	private GeneratorsController generatorsController;

	// Creating buttons to start and stop the simulation
	private JButton startJButton;

	/**
	 * Disabled at construction; start() and stop() flip it opposite to startJButton, together with
	 * the matching menu items.
	 */
	private JButton stopJButton;

	private JButton saveJButton;
	private JButton loadJButton;

	/**
	 * Prints the mapper's availability queue, servers and general state to standard output.
	 */
	private JButton printMapperJButton;

	/**
	 * The trace and processing-rate buttons are disabled while a run is active; the three server
	 * buttons send socket commands and stay enabled in every state.
	 */
	private JButton failureTraceButton;
	private JButton fillProcessingRate;
	private JButton startServers;
	private JButton pauseServers;
	private JButton killServers;

	/**
	 * Name of the job classes file, set by buildJobClasses just before the file is opened.
	 */
	private String readFile;

	public String getReadFile() {
		return readFile;
	}

	public void setReadFile(String readFile) {
		this.readFile = readFile;
	}

	// Creating Toolbar
	JToolBar toolBar = new JToolBar("Still draggable");

	/**
	 * Created and installed by buildMenuBar.
	 */
	private JMenuBar menuBar;

	/**
	 * The three ITEM_ values select the item class in createMenuItem; any other value falls back
	 * to a plain JMenuItem.
	 */
	private final int ITEM_PLAIN = 0;

	private final int ITEM_CHECK = 1;

	private final int ITEM_RADIO = 2;

	// Action menu
	private JMenu menuAction;

	/**
	 * Menu items start null and are assigned in buildMenuBar; actionPerformed compares event
	 * sources against them, so an item left null never matches any event.
	 */
	private JMenuItem menuItemStart = null;

	private JMenuItem menuItemStop = null;

	/**
	 * Share the handlers of failureTraceButton and fillProcessingRate.
	 */
	private JMenuItem menuItemFailureTraces = null;
	private JMenuItem menuItemProcessingRates = null;

	// Tables menu
	private JMenu menuTables;

	/**
	 * Share the handlers of saveJButton and loadJButton; unlike the buttons, start() does not
	 * disable them.
	 */
	private JMenuItem menuItemSaveDefinitions = null;
	private JMenuItem menuItemLoadDefinitions = null;

	/**
	 * Each export item opens a save dialog and writes one report to the chosen path.
	 */
	private JMenuItem menuItemSaveSystemStats = null;

	private JMenuItem menuItemSaveJobClassesStats = null;

	private JMenuItem menuItemSaveMueMatrix = null;

	private JMenuItem menuItemSaveJobTable = null;

	/**
	 * Writes all four reports, deriving each file name from the one chosen path.
	 */
	private JMenuItem menuItemSaveAll = null;

	// ---Servers---Menu-------------------
	private JMenu menuServers;
	/**
	 * Ping has no toolbar button and is reachable only from this menu.
	 */
	private JMenuItem menuItemStartServers = null;
	private JMenuItem menuItemPingServers = null;
	private JMenuItem menuItemPauseServers = null;
	private JMenuItem menuItemKillServers = null;
	// -----------------------------------
	private JMenuItem menuItemPrint = null;

	// Help menu
	private JMenu menuHelp;

	/**
	 * Both Help items open a PDF from the working directory through an OS command.
	 */
	private JMenuItem menuItemManual = null;

	private JMenuItem menuItemThesis = null;

	// About menu
	private JMenu menuAbout;

	private JMenuItem menuItemAbout = null;
	/**
	 * Relative folder, resolved against the working directory when the icons are loaded.
	 */
	public static final String iconsFolder = "Icons";

	// Main Frame constructor
	public MainFrame() {

		// Initializing the mapper and reading the list of servers and the
		// arrival rates of each job class
		setMapper(new Mapper());
		// Set on the fresh mapper before the tables are loaded and before any collaborator
		// receives the mapper.
		getMapper().setTimeUnitInMinutes(2.0);

		// Getting parameters: servers and job classes are from files.
		try {
			// A missing file throws FileNotFoundException out of buildJobClasses and is only
			// printed here, so construction goes on without a classes table set by this method. A
			// line without ';' throws StringIndexOutOfBoundsException, which this catch does not
			// handle, and the constructor then fails.
			buildJobClasses();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// buildServers handles its own failures by installing an empty table, so after this call
		// the mapper holds a servers table in either case.
		buildServers();

		// Setting the mapping scheme of the mapper
		getMapper().setMappingScheme(new LPAS_DG_MS(getMapper()));

		// Initializing the availability and completion servers

		availabilityServer = new AvailabilityServer(getMapper());
		// Both servers are created after the classes table, the servers table and the default
		// mapping scheme are set on the mapper.
		completionServer = new CompletionServer(getMapper());

		// Filling the traces to define up and down times of servers
		getMapper().fillAllFailureTraces();

		// Initializing the generators controller
		setGeneratorsController(new GeneratorsController(getMapper()));

		// Initializing the saving thread
		savingRunnable = new SavingRunnable(getMapper(),
				getGeneratorsController(), 20);

		// Initializing tabbed pane
		tabbedPane = new JTabbedPane();

		// Building the Definitions tab

		serversAndJobsClassesTablesTabbedPane = new JTabbedPane();

		// Adding the general parameters tab
		systemLevelParametersJPanel = new SystemLevelParametersJPanel(this);
		// Filling the Job classes Table
		jobClassesTableJPanel = new JobClassesTableJPanel(this);
		// Filling the Servers Table
		serversTableJPanel = new ServersTableJPanel(this);
		// Filling servers availability queue panel
		serversAvailabilityPanel = new ServersAvailabilityJPanel(this);

		// Setting the servers panel as a listener to the changes in servers table
		getMapper().getServersTable().addServersListener(serversTableJPanel);

		// Left-placed tabs; the add order below fixes the tab indices from General at 0 to LP at
		// 4.
		serversAndJobsClassesTablesTabbedPane.setTabPlacement(JTabbedPane.LEFT);
		serversAndJobsClassesTablesTabbedPane.add("General",
				systemLevelParametersJPanel);
		serversAndJobsClassesTablesTabbedPane.add("Job Classes",
				jobClassesTableJPanel);
		serversAndJobsClassesTablesTabbedPane.add("Servers",
				serversTableJPanel);
		serversAndJobsClassesTablesTabbedPane.add("Availability",
				serversAvailabilityPanel);
		serversAndJobsClassesTablesTabbedPane.add("LP", new LP_JPanel(this));

		// Scrolling wraps the whole nested tabbed pane, not each panel.
		definitionScrollPane = new JScrollPane(serversAndJobsClassesTablesTabbedPane);

		// Building the monitoring tab

		// Creating tabbed pane to hold jobs table and the servers availability
		// queue table.
		monitoringTabbedPane = new JTabbedPane();
		// Instantiating a jobs table panel (empty now)
		jobsTableJPanel = new JobsTableJPanel(this);
		// available servers panel with graphics (empty now)
		availableServersJPanel = new AvailableServerQueueJPanel(this);

		// Registered against the jobs table the mapper holds now; actionPerformed registers it
		// again after definitions are loaded.
		getMapper().getJobsTable().addJobsTableListener(jobsTableJPanel);
		// Left placement matches the Definitions and Statistics tabs.
		monitoringTabbedPane.setTabPlacement(JTabbedPane.LEFT);
		monitoringTabbedPane.add("Jobs Table", jobsTableJPanel);
		monitoringTabbedPane.add("Available Servers", availableServersJPanel);

		monitoringScrollPane = new JScrollPane(monitoringTabbedPane);

		// Building the Statistics tab

		statisticsTabbedPane = new JTabbedPane();
		// Statistics tabs: General, Job Classes and Processing Rates.
		statisticsTabbedPane.setTabPlacement(JTabbedPane.LEFT);
		statisticsTabbedPane.add("General", new SystemLevelStatisticsJPanel(
				this));

		jobClassesJPanel = new JobClassesStatisticsJPanel(this);
		// Stays disabled until start() enables it.
		jobClassesJPanel.setEnabled(false);
		statisticsTabbedPane.add("Job Classes", jobClassesJPanel);

		// The processing rates view, fed by the same mapper.
		statisticsTabbedPane.add("Processing Rates", new MueJPanel(this));

		statisticsScrollPane = new JScrollPane(statisticsTabbedPane);

		// Tab order here sets the top-level tab indices: Definitions 0, Monitoring 1, Statistics
		// 2.
		tabbedPane.add("Definitions", definitionScrollPane);
		tabbedPane.add("Monitoring", monitoringScrollPane);
		tabbedPane.add("Statistics", statisticsScrollPane);

		// Initializing buttons and menu items
		// Toolbar buttons
		startJButton = new JButton("Start");
		// All ten buttons are created here, though not all of them are placed on the toolbar
		// below.
		stopJButton = new JButton("Stop");
		saveJButton = new JButton("Save Definitions");
		loadJButton = new JButton("Load Definitions");
		printMapperJButton = new JButton("Print");
		failureTraceButton = new JButton("Fill Traces");
		fillProcessingRate = new JButton("Calculate Processing Rates");
		startServers = new JButton("Start Servers");
		pauseServers = new JButton("Pause Servers");
		killServers = new JButton("Kill Servers");

		// Setting the icons for the buttons
		startJButton.setIcon(new ImageIcon(iconsFolder + "/player_play_22.png"));
		// ImageIcon loads from a file path, so the icons appear only when the program runs from a
		// directory containing the icons folder.
		stopJButton.setIcon(new ImageIcon(iconsFolder + "/player_stop_22.png"));
		saveJButton.setIcon(new ImageIcon(iconsFolder + "/filesave_22.png"));
		loadJButton.setIcon(new ImageIcon(iconsFolder + "/filerevert_22.png"));
		failureTraceButton.setIcon(new ImageIcon(iconsFolder + "/reload_22.png"));
		fillProcessingRate.setIcon(new ImageIcon(iconsFolder + "/reload_22.png"));
		startServers.setIcon(new ImageIcon(iconsFolder + "/player_play_22.png"));
		pauseServers.setIcon(new ImageIcon(iconsFolder + "/player_pause_22.png"));
		killServers.setIcon(new ImageIcon(iconsFolder + "/reload_22.png"));
		printMapperJButton.setIcon(new ImageIcon(iconsFolder + "/fileprint_22.png"));

		// Setting the texts of the tooltip
		startJButton.setToolTipText("Starts the operations of generations and mapping.");
		// Tooltips only; no behaviour depends on them.
		stopJButton.setToolTipText("Stops the operations of generations and mapping.");
		saveJButton.setToolTipText("Saves the definitions.");
		loadJButton.setToolTipText("Loades the definitions");
		failureTraceButton.setToolTipText("Generate a failure trace for all servers.");
		fillProcessingRate.setToolTipText("Refresh the processing Rates.");
		startServers.setToolTipText("Starts the Pullers on servers");
		pauseServers.setToolTipText("Stop the Pullers on servers");
		killServers.setToolTipText("Kill the Pullers on servers");
		printMapperJButton
				.setToolTipText("Starts the operations of generations and mapping.");

		// Initializing the Toolbar
		toolBar.setPreferredSize(new Dimension(70, 25));

		// Toolbar groups, split by 10-pixel separators: definitions, traces and rates, server
		// control, run control, then print.
		toolBar.add(saveJButton);
		toolBar.add(loadJButton);
		toolBar.addSeparator(new Dimension(10, 10));

		toolBar.add(failureTraceButton);
		toolBar.add(fillProcessingRate);
		toolBar.addSeparator(new Dimension(10, 10));

		toolBar.add(startServers);
		toolBar.add(pauseServers);
		toolBar.addSeparator(new Dimension(10, 10));

		 // Run controls follow the server-control group.
		 toolBar.add(startJButton);
		 toolBar.add(stopJButton);
		 toolBar.addSeparator(new Dimension(10, 10));

		toolBar.add(printMapperJButton);

		// Adding buttons to the action listener
		startJButton.addActionListener(this);

		// Every button registers this frame, so actionPerformed receives all of their events and
		// picks the handler by source identity.
		stopJButton.addActionListener(this);

		saveJButton.addActionListener(this);

		loadJButton.addActionListener(this);

		// The remaining buttons are wired the same way.
		printMapperJButton.addActionListener(this);
		failureTraceButton.addActionListener(this);
		fillProcessingRate.addActionListener(this);
		startServers.addActionListener(this);
		pauseServers.addActionListener(this);
		killServers.addActionListener(this);

		// Adding the frame sections to the main frame
		getContentPane().add(tabbedPane);
		// The content pane of a JFrame uses BorderLayout, so the tabbed pane added without a
		// constraint fills CENTER and the toolbar sits at the top.
		getContentPane().add(toolBar, BorderLayout.PAGE_START);

		// Initially, the stop button on toolbar is disabled.
		stopJButton.setEnabled(false);

		// Built after the buttons; buildMenuBar itself disables menuItemStop to match stopJButton.
		buildMenuBar();

		// Adding the action listeners

		this.addWindowListener(this); // Handling window events
	}

	public Mapper getMapper() {
		return mapper;
	}

	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}

	/**
	 * Set once in the constructor; start(), stop() and the job-class reports read it through this
	 * getter.
	 */
	public GeneratorsController getGeneratorsController() {
		return generatorsController;
	}

	public void setGeneratorsController(
			GeneratorsController generatorsController) {
		this.generatorsController = generatorsController;
	}

	/**
	 * The main method, creates an object of MainFrame and show it.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// The whole back end and GUI are built inside the constructor before the window is shown.
		MainFrame frame = new MainFrame();

		// Close requests do nothing by default and are left to windowClosing, which asks before
		// exiting.
		frame.setDefaultCloseOperation(MainFrame.DO_NOTHING_ON_CLOSE);

		// Size must be set before centring, because the location below is computed from getWidth
		// and getHeight.
		frame.setSize(1024, 786);
		frame.setTitle("McMaster Grid Scheduling Testing Environment");

		// Making the frame appears in the middle of the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// The halves are computed in int arithmetic. For a 1920x1080 screen and a 1024x786 frame,
		// this gives x = 960 - 512 = 448 and y = 540 - 393 = 147.
		frame.setLocation(screenSize.width / 2 - (frame.getWidth() / 2),
				screenSize.height / 2 - (frame.getHeight() / 2));
		// Shown only after size, title and location are final.
		frame.setVisible(true);
	}

	/**
	 * Creates the Action, Tables, Servers, Help and About menus; every item goes through
	 * createMenuItem, which wires it to actionPerformed and adds it to its menu.
	 */
	public void buildMenuBar() {
		menuBar = new JMenuBar();

		// The bar is installed first and filled afterwards; menus added later still appear on it.
		setJMenuBar(menuBar);

		// Menu: Action
		menuAction = new JMenu("Action");
		// Mnemonic letters are given as chars for menus and as KeyEvent codes for items.
		menuAction.setMnemonic('A');

		menuItemStart = createMenuItem(menuAction, ITEM_PLAIN, "Start", null,
				KeyEvent.VK_S, null);
		menuItemStop = createMenuItem(menuAction, ITEM_PLAIN, "Stop", null,
				KeyEvent.VK_P, null);
		menuItemFailureTraces = createMenuItem(menuAction, ITEM_PLAIN,
				"Fill Failure Traces", null, KeyEvent.VK_F, null);
		menuItemProcessingRates = createMenuItem(menuAction, ITEM_PLAIN,
				"Fill Processing Rates", null, KeyEvent.VK_R, null);
		// Mirrors stopJButton, which the constructor disables.
		menuItemStop.setEnabled(false); // Initially disabled

		menuBar.add(menuAction);

		// Menu: Tables
		menuTables = new JMenu("Tables");
		menuTables.setMnemonic('T');

		// Uses the same handler as the Save Definitions button, which appends ".def" to the chosen
		// path.
		menuItemSaveDefinitions = createMenuItem(menuTables, ITEM_PLAIN,
				"Export Definitons", null, KeyEvent.VK_S, null);
		menuItemSaveDefinitions
				.setToolTipText("Use this option to export the machine definitions, execution rates and job class definitions.");
		menuItemLoadDefinitions = createMenuItem(menuTables, ITEM_PLAIN,
				"Import Definitions", null, KeyEvent.VK_L, null);
		menuItemLoadDefinitions
				.setToolTipText("Use this option to import the machine definitions, execution rates and job class definitions.");

		menuTables.addSeparator();

		// Generic statistics are written by Reporter to the exact path chosen, with no suffix
		// added.
		menuItemSaveSystemStats = createMenuItem(menuTables, ITEM_PLAIN,
				"Export Generic Statistics", null, KeyEvent.VK_Y, null);
		menuItemSaveSystemStats
				.setToolTipText("Use this option to export generic statistics such as Start Time, End Time, Scheduling Scheme and the average Waiting Time.");
		menuItemSaveJobClassesStats = createMenuItem(menuTables, ITEM_PLAIN,
				"Export Job Classes Statistics", null, KeyEvent.VK_C, null);
		menuItemSaveJobClassesStats
				.setToolTipText("Use this option to export statistics about job classes such as Number of Jobs, Arrival Rate and Actual Arrival Rate.");

		// Handled by Reporter.generateReportOfMue; a failure shows an error dialog.
		menuItemSaveMueMatrix = createMenuItem(menuTables, ITEM_PLAIN,
				"Export Execution Rates Statistics", null, KeyEvent.VK_M, null);
		menuItemSaveMueMatrix
				.setToolTipText("Use this option to export statistics about the execution rates of server for each job class.");

		// Written by the jobs table itself through saveToFile.
		menuItemSaveJobTable = createMenuItem(menuTables, ITEM_PLAIN,
				"Export Job Table", null, KeyEvent.VK_J, null);

		menuItemSaveJobTable
				.setToolTipText("Use this option to export a table that has statistics about each individual job.");

		menuTables.addSeparator();

		// Export All writes the four reports above in a single action.
		menuItemSaveAll = createMenuItem(menuTables, ITEM_PLAIN,
				"Export All", null, KeyEvent.VK_A, null);
		menuItemSaveAll
				.setToolTipText("Use this option to export the following: Generic Statistics, Job Classes Statistics, Execution Rates and Job Table.");
		menuBar.add(menuTables);

		// Items here send socket commands to every server in the servers table.
		menuServers = new JMenu("Servers");
		menuServers.setMnemonic('S');
		menuItemStartServers = createMenuItem(menuServers, ITEM_PLAIN,
				"Start Servers", null, KeyEvent.VK_S, null);
		menuItemPingServers = createMenuItem(menuServers, ITEM_PLAIN,
				"Ping Servers", null, KeyEvent.VK_N, null);
		menuItemPauseServers = createMenuItem(menuServers, ITEM_PLAIN,
				"Pause Servers", null, KeyEvent.VK_P, null);
		menuItemKillServers = createMenuItem(menuServers, ITEM_PLAIN,
				"Kill Servers", null, KeyEvent.VK_K, null);
		menuBar.add(menuServers);

		// Menu: Help
		menuHelp = new JMenu("Help");
		menuHelp.setMnemonic('H');

		// Both Help items are plain items with the A mnemonic and no tooltip.
		menuItemManual = createMenuItem(menuHelp, ITEM_PLAIN, "User Manual",
				null, KeyEvent.VK_A, null);

		menuItemThesis = createMenuItem(menuHelp, ITEM_PLAIN, "Thesis Document", null, KeyEvent.VK_A, null);

		menuBar.add(menuHelp);

		// Menu: About
		menuAbout = new JMenu("About");
		menuAbout.setMnemonic('A');

		// Shows a static information dialog.
		menuItemAbout = createMenuItem(menuAbout, ITEM_PLAIN, "About", null,
				KeyEvent.VK_H, null);

		menuBar.add(menuAbout);
	}

	/**
	 * Builds a plain, check-box or radio item according to iType, sets its text, its optional
	 * icon, mnemonic and tooltip, registers this frame as its action listener, appends it to menu
	 * and returns it. The acceleratorKey value is applied as a mnemonic and only when above 0, so
	 * passing 0 leaves the item without one; a null image or tooltip is skipped the same way.
	 */
	public JMenuItem createMenuItem(JMenu menu, int iType, String sText,
			ImageIcon image, int acceleratorKey, String sToolTip) {
		JMenuItem menuItem;

		// create the item
		switch (iType) {
		// Radio and check items are never requested by buildMenuBar; every call there passes
		// ITEM_PLAIN.
		case ITEM_RADIO:
			menuItem = new JRadioButtonMenuItem();
			break;
		case ITEM_CHECK:
			menuItem = new JCheckBoxMenuItem();
			break;
		case ITEM_PLAIN:
		// Unknown type values fall through to a plain item, so the switch always assigns menuItem.
		default:
			menuItem = new JMenuItem();
			break;
		}

		// add properties
		menuItem.setText(sText);

		if (image != null) {
			menuItem.setIcon(image);
		}

		// KeyEvent VK codes for letters are positive, so each call from buildMenuBar sets a
		// mnemonic.
		if (acceleratorKey > 0) {
			menuItem.setMnemonic(acceleratorKey);
		}

		if (sToolTip != null) {
			menuItem.setToolTipText(sToolTip);
		}

		// Routing through this frame is what lets actionPerformed dispatch by comparing the source
		// against the stored fields.
		menuItem.addActionListener(this);

		menu.add(menuItem);

		// Returned so the caller can keep the reference that actionPerformed compares against.
		return menuItem;
	}

	/**
	 * Reads "genericclasses.txt" from the working directory, one job class per line in the form
	 * arrival rate, ';', execution time, into a new JobClassesTable, and installs the table in the
	 * mapper only after every line has parsed.
	 */
	public void buildJobClasses() throws IOException {

		// Make the Job class table
		setReadFile("genericclasses.txt");
		// Fresh table each call; the mapper's previous table is replaced only if the whole file
		// parses.
		JobClassesTable table = new JobClassesTable();

		// Opened outside the try, so a missing file throws FileNotFoundException to the caller and
		// the finally below never runs; no reader has been opened in that case.
		BufferedReader file = new BufferedReader(new FileReader(getReadFile()));

		String currentLine;
		try {
			while ((currentLine = file.readLine()) != null) {

				// Finding job class parameters within the file
				int endofAR = 0;

				// Advances endofAR to one past the first ';'. For "0.5; 1200" the loop stops after
				// index 3, so endofAR is 4; an empty line or one without ';' runs past the end and
				// throws StringIndexOutOfBoundsException.
				while (currentLine.charAt(endofAR++) != ';') {
				}

				// For "0.5; 1200" this takes indices 0 to 2, "0.5", parsed as 0.5; a non-number
				// throws NumberFormatException, which the IOException catch does not handle.
				String ar = currentLine.substring(0, endofAR - 1).trim();
				double arrivalRate = Double.parseDouble(ar);

				// Everything after the ';', here " 1200", trimmed and parsed as a long; a decimal
				// value such as "1200.5" throws NumberFormatException.
				String iter = currentLine.substring(endofAR).trim();
				long executionTime = Long.parseLong(iter);

				// Classes get consecutive entries in file order; the table reaches the mapper only
				// after the loop, so any failing line leaves the mapper's classes table unchanged.
				table.addJobClass(arrivalRate, executionTime);

			}

			// Setting the job classes table in the mapper
			getMapper().setClassesTable(table);

		}

		catch (IOException e) {
			// A read error is only printed; the classes table is then not set on the mapper.
			e.printStackTrace();
		} finally {
			// Runs on every exit from the try, including the unchecked parse exceptions, so the
			// reader is closed before they propagate.
			file.close();
		}

	}

	/**
	 * Reads "Servers/servers.srs" into a new ServersTable and installs it in the mapper followed
	 * by a processing-rate fill; on any exception an empty table is installed instead and the rate
	 * fill is skipped.
	 */
	public void buildServers() {

		// Make a server table
		ServersTable serversTable = new ServersTable();

		try {
			// Fills serversTable in place; if this throws part-way, the partly filled table is
			// discarded.
			ServersReader.readServersFromFile(
					"Servers/servers.srs", serversTable);
		} catch (Exception ex) {
			// It probably means that servers file does not exist.
			// Start with empty table and let the user to add from GUI
			getMapper().setServersTable(new ServersTable());
			// Returning here skips fillProcessingRates, since there are no servers to compute
			// rates for.
			return;
		}

		// Adding the servers to the server table in the mapper.
		getMapper().setServersTable(serversTable);
		// Runs only after the mapper holds the loaded servers and the classes table set earlier by
		// the constructor.
		getMapper().fillProcessingRates();
	}

	/**
	 * Same construction, close policy, size, title and centring as main, but the frame is returned
	 * hidden, so the caller must call setVisible(true).
	 */
	public static MainFrame creatMainFrame() {
		MainFrame frame = new MainFrame();

		frame.setDefaultCloseOperation(MainFrame.DO_NOTHING_ON_CLOSE);

		frame.setSize(1024, 786);
		frame.setTitle("McMaster Grid Scheduling Testing Environment");

		// Making the frame appears in the middle of the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		frame.setLocation(screenSize.width / 2 - (frame.getWidth() / 2),
				screenSize.height / 2 - (frame.getHeight() / 2));
		return frame;
	}

	/**
	 * Thin wrappers over the generators controller, used only by start() and stop().
	 */
	private void startGenerators() {
		getGeneratorsController().startGenerators();
	}

	private void stopGenerators() {
		getGeneratorsController().stopGenerators();
	}

	/**
	 * Begins a run: installs the mapping scheme chosen on the General panel, starts the mapper,
	 * the generators, both servers and the saver, then locks the definition controls and table
	 * editing.
	 */
	private void start() {
		// Replaces the LPAS_DG_MS scheme set in the constructor with whatever the General panel
		// builds, on every start.
		getMapper().setMappingScheme(systemLevelParametersJPanel.createChosenMappingScheme());
		// The mapper is started before the generators that feed it and before the servers that
		// report to it.
		getMapper().startMapper();

		startGenerators();
		// Both servers are stopped again in stop().
		availabilityServer.startServer();
		completionServer.startServer();

		// Started saving runnable to save the results periodically.
		savingRunnable.startThread();

		// Button and menu states are set after the back end has started, and stop() sets the same
		// four controls the opposite way.
		startJButton.setEnabled(false);
		menuItemStart.setEnabled(false);
		stopJButton.setEnabled(true);
		menuItemStop.setEnabled(true);

		// Disabling the save and load definitions buttons
		saveJButton.setEnabled(false);
		// The Import and Export Definitions menu items are not disabled here, only the toolbar
		// buttons.
		loadJButton.setEnabled(false);

		// Disabling the buttons of fill failure traces and processing rates.
		fillProcessingRate.setEnabled(false);
		failureTraceButton.setEnabled(false);

		// Disabling the edits on servers and job classes tables.
		serversTableJPanel.disableInput();
		// Table editing stays off until stop() calls enableInput.
		jobClassesTableJPanel.disableInput();

		// Enabling the statistics panel of job classes
		jobClassesJPanel.setEnabled(true);
		// Showing the available servers queue
		availableServersJPanel.setModelForJTable(getMapper()
				.getAvailableServersQueue());
	}

	/**
	 * Ends a run by stopping the mapper, the generators and both servers, restoring every control
	 * start() disabled, and finally stopping the saver. The job classes statistics panel and the
	 * available servers model set by start() are left as they are.
	 */
	private void stop() {
		// The mapper is stopped before the generators, the reverse of the start order.
		getMapper().stopMapper();

		stopGenerators();
		availabilityServer.stopServer();
		completionServer.stopServer();

		// Exact mirror of the state changes made in start().
		startJButton.setEnabled(true);
		menuItemStart.setEnabled(true);
		stopJButton.setEnabled(false);
		menuItemStop.setEnabled(false);

		// Enabling the save and load definitions buttons
		saveJButton.setEnabled(true);
		loadJButton.setEnabled(true);

		// Enabling the buttons of fill failure traces and processing rates.
		fillProcessingRate.setEnabled(true);
		failureTraceButton.setEnabled(true);

		// Enabling the edits on servers and job classes tables.
		serversTableJPanel.enableInput();
		// Table edits are allowed again once the run components are stopped.
		jobClassesTableJPanel.enableInput();

		// Forcing saving runnable thread to take one last measurement before
		// exiting
		savingRunnable.stopThread();
	}

	/**
	 * Opens one connection per server to the puller port, writes a start command and closes it
	 * again, reporting each outcome on a progress frame. A failure for one server is reported and
	 * the loop moves on to the next.
	 */
	public void sendStartMessages() {
		Socket mapperSocket = null;
		DataOutputStream out = null;

		// All four send methods use this same port.
		int port = 37934;

		int i = 0;
		// Size is read once before the loop; servers are addressed 1 to size through getServer(i +
		// 1).
		int size = mapper.getServersTable().size();
		// The frame's maximum equals the server count, and every branch, success or failure,
		// advances it to i + 1, so it reaches the end after the last server.
		ProgressBarFrame progressFrame = new ProgressBarFrame("Servers Started",
				size);
		for (i = 0; i < size; i++) {
			try {
				// Creating a socket to the server's puller
				// connects with a 2000 ms timeout, as ping does, so an unreachable host can't
				// stall the loop and the GUI thread
				mapperSocket = new Socket();
				// Connecting is done in this separate step so the 2000 ms timeout applies; a
				// timeout raises SocketTimeoutException, which is handled by the IOException
				// branch.
				mapperSocket.connect(new InetSocketAddress(mapper.getServer(i + 1).getHostName(), port), 2000);
				out = new DataOutputStream(mapperSocket.getOutputStream());
				// Fields are joined with '#'. For instance a time resolution of 1000, mapper host
				// "mhost" and last message "42" give "start#1000#mhost#42"; no terminator is
				// written, so the message ends when the socket is closed.
				String s = "start#" + mapper.getTimeResolution() + "#"
						+ mapper.getMapperHostName() + "#"
						+ getMapper().getServer(i + 1).getLastMessageSent()
								.toString();
				System.out.print("Message: " + s);
				// writeBytes writes only the low byte of each char, so the message travels as one
				// byte per character.
				out.writeBytes(s);
				out.flush();
				// The progress text uses the 1-based server index, not the host name.
				progressFrame.changeProgress(i + 1, "Server " + (i + 1)
						+ " started successfully.");
				progressFrame.repaint();
				System.out.println("sendStartMessages: " + s);
			} catch (ConnectException e) {
				// ConnectException is caught before the broader IOException, so a refused
				// connection gets its own message.
				progressFrame.changeProgress(
						i + 1,
						"Server "
								+ (i + 1)
								+ " refuses the connection. Puller software might not be working.");
			} catch (UnknownHostException e1) {
				// Raised when the host name cannot be resolved at connect time.
				progressFrame.changeProgress(i + 1, "Server " + (i + 1)
						+ " is Unknownhost.");
			} catch (IOException e1) {
				progressFrame.changeProgress(i + 1, "Server " + (i + 1)
						+ " IOException.");
			} finally {
				// Closing connection
				if (mapperSocket != null) {
					try {
						// Closing the socket also closes its output stream; the socket is closed
						// in every iteration, whatever the outcome.
						mapperSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (out != null) {
					try {
						out.close();
						out.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Same loop as sendStartMessages with a bare "ping" command, except that host names are
	 * trimmed and progress messages name the host instead of the index.
	 */
	public void sendPingMessages() {
		Socket mapperSocket = null;
		DataOutputStream out = null;

		int port = 37934;

		int i = 0;
		int size = mapper.getServersTable().size();
		ProgressBarFrame progressFrame = new ProgressBarFrame("Servers Ping",
				size);
		for (i = 0; i < size; i++) {
			try {
				// Creating a socket to the server's puller

				mapperSocket = new Socket();
				// Trimming here drops surrounding whitespace from host names, which the other send
				// methods pass as they are.
				SocketAddress server = new InetSocketAddress(mapper
						.getServer(i + 1).getHostName().trim(), port);

				try {
					// Like the other send methods, ping connects with a 2000 ms timeout so that
					// one dead host cannot stall the rest.
					mapperSocket.connect(server, 2000);
				} catch (SocketTimeoutException ex) {
					// A timeout is reported with the host name, and the server is then skipped
					// without attempting the write.
					progressFrame.changeProgress(i + 1, "Server ("
							+ mapper.getServer(i + 1).getHostName().trim()
							+ ") " + "timed out the connection.");
					// The continue still runs the finally block, so this server's socket is closed
					// before the next server is tried.
					continue;
				}
				out = new DataOutputStream(mapperSocket.getOutputStream());
				// The puller receives only "ping", with no mapper details.
				String s = "ping";
				out.writeBytes(s);
				out.flush();
				// The progress text names the host rather than the server index.
				progressFrame.changeProgress(i + 1, "Server "
						+ mapper.getServer(i + 1).getHostName().trim()
						+ " Pinged successfully.");
			} catch (ConnectException e) {
				progressFrame.changeProgress(i + 1, "Server ("
						+ mapper.getServer(i + 1).getHostName().trim() + ") "
						+ "refuses the connection. Puller software might not be working.");
				// The trace is also printed, on top of the progress message.
				e.printStackTrace();
			} catch (UnknownHostException e1) {
				progressFrame.changeProgress(i + 1, "Server " + (i + 1)
						+ " is Unknownhost.");
			} catch (IOException e1) {
				progressFrame.changeProgress(i + 1, "Server " + (i + 1)
						+ " IOException.");
			} finally {
				// Closing connection
				if (mapperSocket != null) {
					try {
						mapperSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (out != null) {
					try {
						out.close();
						out.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Sends "restart" to every puller; it is triggered by the Pause Servers button and menu item,
	 * and its progress text reports the server as paused.
	 */
	public void sendRestartMessages() {
		Socket mapperSocket = null;
		DataOutputStream out = null;

		int port = 37934;

		int i = 0;
		int size = mapper.getServersTable().size();
		ProgressBarFrame progressFrame = new ProgressBarFrame(
				"Servers Restart", size);
		for (i = 0; i < size; i++) {
			try {
				// Creating a socket to the server's puller
				mapperSocket = new Socket();
				// The same 2000 ms connect timeout is used as in the other senders.
				mapperSocket.connect(new InetSocketAddress(mapper.getServer(i + 1).getHostName(), port), 2000);

				out = new DataOutputStream(mapperSocket.getOutputStream());
				// Single-word command with no parameters.
				String s = "restart";
				out.writeBytes(s);
				out.flush();
				progressFrame.changeProgress(i + 1, "Server " + (i + 1)
						+ " paused successfully.");
			} catch (ConnectException e) {
				progressFrame.changeProgress(
						i + 1,
						"Server "
								+ (i + 1)
								+ " refuses the connection. Puller software might not be working.");
				e.printStackTrace();
			} catch (UnknownHostException e1) {
				progressFrame.changeProgress(i + 1, "Server " + (i + 1)
						+ " is Unknownhost.");
			} catch (IOException e1) {
				progressFrame.changeProgress(i + 1, "Server " + (i + 1)
						+ " IOException.");
			} finally {
				// Closing connection
				if (mapperSocket != null) {
					try {
						mapperSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (out != null) {
					try {
						out.close();
						out.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Sends "stop" to every puller; it is triggered by the Kill Servers button and menu item.
	 */
	public void sendStopMessages() {
		Socket mapperSocket = null;
		DataOutputStream out = null;

		int port = 37934;

		int i = 0;
		int size = mapper.getServersTable().size();
		ProgressBarFrame progressFrame = new ProgressBarFrame("Servers Stop",
				size);
		for (i = 0; i < size; i++) {
			try {
				// Creating a socket to the server's puller
				mapperSocket = new Socket();
				mapperSocket.connect(new InetSocketAddress(mapper.getServer(i + 1).getHostName(), port), 2000);

				out = new DataOutputStream(mapperSocket.getOutputStream());
				// Single-word command with no parameters.
				String s = "stop";
				out.writeBytes(s);
				out.flush();
				progressFrame.changeProgress(i + 1, "Server " + (i + 1)
						+ " stopped successfully.");
			} catch (ConnectException e) {
				progressFrame.changeProgress(
						i + 1,
						"Server "
								+ (i + 1)
								+ " refuses the connection. Puller software might not be working.");
				e.printStackTrace();
			} catch (UnknownHostException e1) {
				progressFrame.changeProgress(i + 1, "Server " + (i + 1)
						+ " is Unknownhost.");
			} catch (IOException e1) {
				progressFrame.changeProgress(i + 1, "Server " + (i + 1)
						+ " IOException.");
			} finally {
				// Closing connection
				if (mapperSocket != null) {
					try {
						mapperSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (out != null) {
					try {
						out.close();
						out.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Compares the event source by identity against each stored button and menu item in turn and
	 * runs the first match; a button and its menu item share one branch. Each dialog branch
	 * returns early when the user cancels.
	 */
	public void actionPerformed(ActionEvent e) {

		// If start button was pressed
		if (e.getSource() == startJButton || e.getSource() == menuItemStart) {
			start();
		}

		// If stop button was pressed
		else if (e.getSource() == stopJButton || e.getSource() == menuItemStop) {
			stop();
		}

		// If save definitions button was pressed
		else if (e.getSource() == saveJButton
				|| e.getSource() == menuItemSaveDefinitions) {

			// A new chooser is created on each use, so it does not remember the last directory.
			JFileChooser chooser = new JFileChooser();

			int returnVal = chooser.showSaveDialog(this);
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				return;
			}

			// ".def" is always appended, so choosing "run1" writes "run1.def" and choosing
			// "run1.def" writes "run1.def.def".
			getMapper().saveMapperAsObjects(
					chooser.getSelectedFile().getAbsolutePath() + ".def");
		}

		// If load button was pressed
		else if (e.getSource() == loadJButton
				|| e.getSource() == menuItemLoadDefinitions) {
			// Show the file choose to pick the file we want to open
			FileFilter filter = new ExtensionFileFilter("DEF",
					new String[] { "DEF" });

			JFileChooser chooser = new JFileChooser();
			// Limits the open dialog to .def files, matching what the save branch writes.
			chooser.setFileFilter(filter);

			// Cancelling returns before the cursor is changed or any data is read.
			int returnVal = chooser.showOpenDialog(this);
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				return;
			}

			// Changing cursor to wait cursor
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Reading data from the selected file
			getMapper().readMapperAsObjects(
					chooser.getSelectedFile().getAbsolutePath());

			// Restoring the type of the cursor
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// Refreshing the serversTableJPanel
			serversTableJPanel.fillJTable();
			// The panels are refilled from the mapper after loading, because they do not reload
			// themselves.
			serversTableJPanel.showServerInfo();

			// Refreshing the jobClassesTableJPanel
			jobClassesTableJPanel.fillJTable();

			// Refreshing the serversAvailaiblityJPanel
			serversAvailabilityPanel.fillJTable();

			// Refreshing the values in system level panel
			systemLevelParametersJPanel.refreshValues();

			// Adding the panels to the listeners of the servers and jobs
			getMapper().getServersTable().addServersListener(serversTableJPanel);
			// Listeners are registered again on the tables the mapper holds after loading; if
			// loading installed new table objects, the registrations from the constructor would be
			// on the old ones.
			getMapper().getJobsTable().addJobsTableListener(jobsTableJPanel);
		}

		// If print button was pressed
		else if (e.getSource() == printMapperJButton
				|| e.getSource() == menuItemPrint) {
			// The flushes between the dumps keep standard output and standard error in step when
			// both go to the same console.
			getMapper().printAvailabilityQueue();
			System.out.println("-------------");
			getMapper().printServers();
			System.out.flush();
			System.err.flush();
			getMapper().print();
		} else if (e.getSource() == failureTraceButton
				|| e.getSource() == menuItemFailureTraces) {
			// Refills every server's failure trace with the mapper's current failure and up-time
			// means, which may have been edited on the General panel.
			getMapper()
					.fillAllFailureTraces(getMapper().getFailurePeriodsMean(),
							getMapper().getUpTimePeriodsMean());
			// Refreshes the server details so the new traces are visible.
			serversTableJPanel.showServerInfo();
		} else if (e.getSource() == fillProcessingRate
				|| e.getSource() == menuItemProcessingRates) {
			// Uses the mapper field directly, the same object getMapper returns.
			mapper.fillProcessingRates();
			serversTableJPanel.showServerInfo();

		} else if (e.getSource() == startServers
				|| e.getSource() == menuItemStartServers) {
			// The server commands run on the event thread, so the window waits while each server
			// connects, for up to the 2000 ms timeout.
			sendStartMessages();
		} else if (e.getSource() == menuItemPingServers) {
			sendPingMessages();
		} else if (e.getSource() == pauseServers
				|| e.getSource() == menuItemPauseServers) {
			sendRestartMessages();
		} else if (e.getSource() == killServers
				|| e.getSource() == menuItemKillServers) {
			sendStopMessages();
		} else if (e.getSource() == menuItemManual) {
			String command = null;
			// Only Mac OS X and Windows get a command; on any other system command stays null,
			// exec throws, and the catch prints it.
			if (System.getProperty("os.name").equalsIgnoreCase("Mac OS X")) {
				command = "open " + "./userManual.pdf";
			}
			// "cmd /c start" hands the file to the Windows default PDF viewer.
			if (System.getProperty("os.name").startsWith("Windows")) {
				command = "cmd /c start userManual.pdf";
			}

			Runtime runtime = Runtime.getRuntime();
			try {
				// exec returns without waiting for the viewer to close.
				runtime.exec(command);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (e.getSource() == menuItemThesis) {
			String command = null;
			if (System.getProperty("os.name").equalsIgnoreCase("Mac OS X")) {
				command = "open " + "./thesis.pdf";
			}
			if (System.getProperty("os.name").startsWith("Windows")) {
				command = "cmd /c start thesis.pdf";
			}

			Runtime runtime = Runtime.getRuntime();
			try {
				runtime.exec(command);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (e.getSource() == menuItemAbout) {
			// A static dialog with no state.
			JOptionPane
					.showMessageDialog(
							this,
							"McMaster Grid Scheduling Testing Environment\n"
									+ "\u00a9 June 2008, McMaster University, Copyrights reserved",
							"MGST", JOptionPane.INFORMATION_MESSAGE);
		} else if (e.getSource() == menuItemSaveSystemStats) {
			JFileChooser fileChooser = new JFileChooser();

			// Cancelling returns before any report is written.
			int returnedValue = fileChooser.showSaveDialog(this);
			if (returnedValue != JFileChooser.APPROVE_OPTION) {
				return; // Aborting
			}

			// This will print the report about the statistics to the selected
			// file
			Reporter.generateReportAboutSystemStatistics(getMapper(),
					fileChooser.getSelectedFile().getAbsolutePath());

		} else if (e.getSource() == menuItemSaveJobClassesStats) {

			JFileChooser fileChooser = new JFileChooser();

			int returnedValue = fileChooser.showSaveDialog(this);
			if (returnedValue != JFileChooser.APPROVE_OPTION) {
				return; // Aborting
			}

			// This will print the report about the class stats to the selected
			// file
			try {
				// An IOException here is only printed, while the Mue and Save All branches show an
				// error dialog.
				Reporter.generateReportAboutJobClasses(getMapper(),
						getGeneratorsController(), fileChooser
								.getSelectedFile().getAbsolutePath());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} else if (e.getSource() == menuItemSaveMueMatrix) {
			JFileChooser fileChooser = new JFileChooser();

			int returnedValue = fileChooser.showSaveDialog(this);
			if (returnedValue != JFileChooser.APPROVE_OPTION) {
				return; // Aborting
			}

			// This will save the Mue matrix to file
			try {
				// Written to the exact chosen path, with no suffix added.
				Reporter.generateReportOfMue(getMapper(), fileChooser
						.getSelectedFile().getAbsolutePath());
			} catch (IOException e1) {
				// The error dialog does not include the cause of the failure.
				JOptionPane.showMessageDialog(this, "Could not save!",
						"Could not save!", JOptionPane.ERROR_MESSAGE);
			}

		} else if (e.getSource() == menuItemSaveJobTable) {
			JFileChooser fileChooser = new JFileChooser();

			// The jobs table saves itself to the chosen path as it stands.
			int returnVal = fileChooser.showSaveDialog(this);
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				return; // Aborting
			}

			// This will save the Jobs Table to the selected file
			getMapper().getJobsTable().saveToFile(
					fileChooser.getSelectedFile().getAbsolutePath());

		} else if (e.getSource() == menuItemSaveAll) {

			JFileChooser fileChooser = new JFileChooser();

			int returnedValue = fileChooser.showSaveDialog(this);
			if (returnedValue != JFileChooser.APPROVE_OPTION) {
				return; // Aborting
			}

			// For a chosen path "run1" the files are run1_systemStats.txt, run1_classesStats.txt,
			// run1_mue.txt and run1_jobs.txt, written in that order.
			try {
				Reporter.generateReportAboutSystemStatistics(getMapper(),
						fileChooser.getSelectedFile().getAbsolutePath()
								+ "_systemStats.txt");
				Reporter.generateReportAboutJobClasses(getMapper(),
						getGeneratorsController(), fileChooser
								.getSelectedFile().getAbsolutePath()
								+ "_classesStats.txt");
				Reporter.generateReportOfMue(getMapper(), fileChooser
						.getSelectedFile().getAbsolutePath()
						+ "_mue.txt");
				getMapper().getJobsTable().saveToFile(
						fileChooser.getSelectedFile().getAbsolutePath()
								+ "_jobs.txt");
			} catch (IOException e1) {
				// One try covers all four writes, so the first IOException skips the remaining
				// exports and shows a single dialog.
				JOptionPane.showMessageDialog(this, "Could not save!",
						"Could not save!", JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	/**
	 * No handling needed on activation.
	 */
	public void windowActivated(WindowEvent e) {

	}

	/**
	 * Makes the frame visible again if it is ever disposed.
	 */
	public void windowClosed(WindowEvent e) {
		this.setVisible(true);
	}

	public void windowClosing(WindowEvent e) {
		// Because the close operation is DO_NOTHING_ON_CLOSE, the window stays open unless the
		// user answers Yes.
		int result = JOptionPane.showConfirmDialog(this, "Are you sure?",
				"Exit", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);

		if (result == JOptionPane.YES_OPTION) {
			// Exits the whole process immediately, without calling stop(), so a running run is not
			// stopped first.
			System.exit(0);
		}

		// Setting the properties again

		this.setSize(1024, 786);
		// On No, the size is restored and the title is reset to a longer form than the one main
		// sets.
		this.setTitle("McMaster Grid Scheduling Testing Environment "
				+ "(MGST)");

		this.setVisible(true);
	}

	/**
	 * The remaining window events need no handling and exist only to satisfy WindowListener.
	 */
	public void windowDeactivated(WindowEvent e) {

	}

	public void windowDeiconified(WindowEvent e) {

	}

	public void windowIconified(WindowEvent e) {

	}

	public void windowOpened(WindowEvent e) {

	}
}
