/*
 * Runs a background loop that, every timeBetweenSaves minutes, writes a snapshot into Results:
 * system statistics, job-class statistics, the two matrices and the jobs table. Each file name
 * starts with the mapping scheme description and the elapsed time units. startThread raises the
 * alive flag and starts a new thread on this object. stopThread clears the flag, interrupts the
 * sleep and writes one last set on the caller's thread.
 */
package logging;

import generating.GeneratorsController;

import java.io.IOException;
import java.text.DecimalFormat;

import mapping.Mapper;

public class SavingRunnable implements Runnable {

	private boolean alive = true;
	private Mapper mapper;
	private GeneratorsController controller;
	private int timeBetweenSaves;
	private Thread thisThread;

	public final static String RESULTS_FOLDER = "Results";

	/**
	 * @return the alive
	 */
	public synchronized boolean isAlive() {
		return alive;
	}

	/**
	 * @param alive
	 *            the alive to set
	 */
	public synchronized void setAlive(boolean alive) {
		this.alive = alive;
	}

	/**
	 * @return the mapper
	 */
	public Mapper getMapper() {
		return mapper;
	}

	/**
	 * @param mapper
	 *            the mapper to set
	 */
	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}

	/**
	 * @return the contoller
	 */
	public GeneratorsController getContoller() {
		return controller;
	}

	/**
	 * @param contoller
	 *            the contoller to set
	 */
	public void setContoller(GeneratorsController contoller) {
		this.controller = contoller;
	}

	/**
	 * @return the timeBetweenSaves
	 */
	public int getTimeBetweenSaves() {
		return timeBetweenSaves;
	}

	/**
	 * @param timeBetweenSaves
	 *            the timeBetweenSaves to set
	 */
	public void setTimeBetweenSaves(int timeBetweenSaves) {
		this.timeBetweenSaves = timeBetweenSaves;
	}

	/**
	 * 
	 * @param mapper
	 * @param controller
	 * @param timeBetweenSaves
	 *            one save every ... minutes.
	 */
	public SavingRunnable(Mapper mapper, GeneratorsController controller,
			int timeBetweenSaves) {
		setMapper(mapper);
		setContoller(controller);
		setTimeBetweenSaves(timeBetweenSaves);
	}

	/**
	 * run sets this formatter to at most one fraction digit, and stopThread reuses it, so 3.46
	 * elapsed time units gives 3.5 in file names.
	 */
	DecimalFormat formatter = new DecimalFormat();

	@Override
	public void run() {
		formatter.setMaximumFractionDigits(1);
		long i = 0L;
		String filePrefix = new String();
		while (isAlive()) {
			try {
				// Minutes become milliseconds, so a gap of 5 gives 300000 ms. The first save comes
				// only after one full gap.
				Thread.sleep(60000 * getTimeBetweenSaves());
			} catch (InterruptedException e) {
				e.printStackTrace();
				// stopThread clears the flag before interrupting, so its interrupt ends the loop
				// here without another periodic save. An interrupt while still alive falls through
				// and saves early.
				if (!isAlive())
					return;
			}
			i += 1;
			filePrefix = getMapper().getMappingScheme().getDescription() + "_"
					+ formatter.format(mapper.getTimeElapsedInTimeUnits()) + "_";
			Reporter.generateReportAboutSystemStatistics(getMapper(),
					RESULTS_FOLDER + "/" + filePrefix + "systemStats.txt");
			// Both reports share one try, so if the job-class report throws, the matrix report is
			// skipped but the jobs table below is still saved.
			try {
				Reporter.generateReportAboutJobClasses(getMapper(),
						getContoller(),
						RESULTS_FOLDER + "/" + filePrefix + "classesStats.txt");
				Reporter.generateReportOfMue(getMapper(), RESULTS_FOLDER + "/" + filePrefix
						+ "mue.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
			getMapper()
					.getJobsTable()
					.saveToFile(
							RESULTS_FOLDER + "/" + filePrefix + "jobs.txt");
		}
	}

	public void startThread() {
		setAlive(true);
		thisThread = new Thread(this);
		thisThread.start();
	}

	public void stopThread() {
		setAlive(false);
		// Nothing waits for the loop thread to end. The final files are written here, with _Final_
		// before each suffix.
		thisThread.interrupt();
		String filePrefix = getMapper().getMappingScheme().getDescription() + "_"
				+ formatter.format(mapper.getTimeElapsedInTimeUnits()) + "_Final_";
		Reporter.generateReportAboutSystemStatistics(getMapper(),
				RESULTS_FOLDER + "/" + filePrefix + "systemStats.txt");
		try {
			Reporter.generateReportAboutJobClasses(getMapper(),
					getContoller(), RESULTS_FOLDER + "/" + filePrefix + "classesStats.txt");
			Reporter.generateReportOfMue(getMapper(), RESULTS_FOLDER + "/" + filePrefix
					+ "mue.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		getMapper().getJobsTable().saveToFile(
				RESULTS_FOLDER + "/" + filePrefix + "jobs.txt");
	}
}
