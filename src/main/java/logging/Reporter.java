/*
 * Writes tab-separated plain-text reports from a Mapper's statistics: one row per job class
 * matched with its generator, a list of system-wide figures, and the ideal and actual matrices.
 * Each method opens a fresh FileWriter on the given path, replacing earlier content, and falls
 * back to a file under Reports when the path is null. The job-class and matrix reports pass I/O
 * failures to the caller, while the system report only prints them.
 */
package logging;

import generating.GeneratorsController;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import mapping.Mapper;

public class Reporter {

	/**
	 * Default folder when no path is given; nothing in this class creates it.
	 */
	private static final String REPORTS_FOLDER = "Reports";

	// shared by the saving thread and the window, so its one user is synchronized
	private static DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Writes one row per job class plus a closing "All" row. IOExceptions from opening and writing
	 * go to the caller.
	 */
	public static void generateReportAboutJobClasses(Mapper mapper,
			GeneratorsController controller, String fileName) throws IOException {

		// Fifteen column titles. Each class row and the closing All row also write fifteen
		// tab-separated values in this order.
		String[] jobClassesHeaders = { "Class ID", "Number of Jobs",
				"Arrival Rate", "Actual Arrival Rate", "Execution Time",
				"Actual Execution Time", "T/O", "Waiting Time", "Waiting Time-T/O",
				"Communication Time", "Communication Time-T/O",
				"Response Time (R.T.)", "R.T.-T/O", "R.T.(TU)", "R.T.-T/O (TU)" };

		if (fileName == null)
			fileName = REPORTS_FOLDER + "/jobClasses.txt";
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(new File(fileName));
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

		int i;
		// The loop stops one short so i ends on the last title, which is written with a newline
		// instead of a tab, leaving no trailing tab.
		for (i = 0; i < jobClassesHeaders.length - 1; i++)
			bufferedWriter.append(jobClassesHeaders[i] + "\t");
		bufferedWriter.append(jobClassesHeaders[i] + "\n");

		// Classes are numbered from 1 while the generator array starts at 0, so class i reads
		// generators[i - 1]; class 1 pairs with generators[0].
		for (i = 1; i <= mapper.getClassesTable().size(); i++) {
			bufferedWriter.append(mapper.getClassesTable().get(i).getIndex() + "\t");
			bufferedWriter.append(controller.getGenerators()[i - 1].getJobsGeneratedNumber()
					+ "\t");
			bufferedWriter.append(mapper.getJobClass(i).getArrivalRate() + "\t");
			bufferedWriter.append(controller.getGenerators()[i - 1].getActualRate() + "\t");
			bufferedWriter.append(mapper.getJobClass(i).getexecutionTime() + "\t");
			bufferedWriter.append(controller.getGenerators()[i - 1].getAcutualIterationAverage()
					+ "\t");
			bufferedWriter.append(mapper.getJobsTable().getTimeOutedJobsCount(i) + "\t");
			// Waiting times come in milliseconds and are divided by 1000.0 to give seconds, e.g.
			// 2500 ms prints as 2.5.
			bufferedWriter
					.append(mapper.getJobsTable().getSchedulingDelayInMilliSeconds(i) / 1000.0
							+ "\t");
			bufferedWriter
					.append(mapper.getJobsTable()
							.getSchedulingDelayInMilliSecondsIncludingTimedOut(i) / 1000.0 + "\t");
			bufferedWriter.append(mapper.getJobsTable().getCommunicationDelayInSeconds(i) + "\t");
			bufferedWriter
					.append(mapper.getJobsTable()
							.getCommunicationDelayInSecondsIncludingTimedOut(i) + "\t");
			bufferedWriter.append(mapper.getJobsTable().getResponseTimeInSeconds(i) + "\t");
			bufferedWriter
					.append(mapper.getJobsTable().getResponseTimeInSecondsIncludingTimedOut(i)
							+ "\t");
			// The TU columns turn seconds into time units by dividing by the unit length in
			// seconds: 90 s with a 1-minute unit prints 1.5. A zero unit length gives Infinity or
			// NaN, not an exception, because the division is in double.
			bufferedWriter.append(mapper.getJobsTable().getResponseTimeInSeconds(i)
					/ (mapper.getTimeUnitInMinutes()*60.0) + "\t");
			bufferedWriter.append(mapper.getJobsTable().getResponseTimeInSecondsIncludingTimedOut(i)
					/ (mapper.getTimeUnitInMinutes()*60.0) + "\n");
		}
		// After the label, six dashes fill the per-class columns Number of Jobs through T/O, so
		// the totals that follow line up under Waiting Time and the columns after it.
		bufferedWriter.append("All\t");
		bufferedWriter.append("-\t");
		bufferedWriter.append("-\t");
		bufferedWriter.append("-\t");
		bufferedWriter.append("-\t");
		bufferedWriter.append("-\t");
		bufferedWriter.append("-\t");
		// Waiting times are divided by 1000.0 to print seconds, as in the per-class rows.
		bufferedWriter.append(mapper.getJobsTable().getSchedulingDelayInMilliSeconds() / 1000.0
				+ "\t");
		bufferedWriter
				.append(mapper.getJobsTable()
						.getSchedulingDelayInMilliSecondsIncludingTimedOut() / 1000.0 + "\t");
		bufferedWriter.append(mapper.getJobsTable().getCommunicationDelayInSeconds() + "\t");
		bufferedWriter
				.append(mapper.getJobsTable().getCommunicationDelayInSecondsIncludingTimedOut()
						+ "\t");
		bufferedWriter.append(mapper.getJobsTable().getResponseTimeInSeconds() + "\t");
		bufferedWriter
				.append(mapper.getJobsTable().getResponseTimeInSecondsIncludingTimedOut() + "\t");
		bufferedWriter.append(mapper.getJobsTable().getResponseTimeInSeconds()
				/ (mapper.getTimeUnitInMinutes()*60.0) + "\t");
		bufferedWriter.append(mapper.getJobsTable().getResponseTimeInSecondsIncludingTimedOut()
				/ (mapper.getTimeUnitInMinutes()*60.0) + "\n");

		// Closing the buffered writer flushes whatever it still holds into the file.
		if (bufferedWriter != null)
			bufferedWriter.close();
		if (fileWriter != null)
			fileWriter.close();
	}

	/**
	 * Swallows its errors. If the file can't be opened, it prints the trace and writes nothing. A
	 * write failure stops the report at that point, and both writers are still closed in finally.
	 */
	public static synchronized void generateReportAboutSystemStatistics(Mapper mapper,
			String fileName) {
		if (fileName == null)
			fileName = REPORTS_FOLDER + "/statistics.txt";
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(new File(fileName));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

		try {
			bufferedWriter.append("Scheduling Scheme:\t");
			bufferedWriter.append(mapper.getMappingScheme().getDescription() + "\n");
			bufferedWriter.append("Start Time:\t");
			bufferedWriter.append(dateFormatter.format(mapper.getStartTime().getTime()) + "\n");
			bufferedWriter.append("Stop Time:\t");
            // A null stop time is written as Still Running, so the report can be produced before a
            // stop time is set.
            if (mapper.getStopTime() == null) {
                bufferedWriter.append("Still Running\n");
            } else {
                bufferedWriter.append(dateFormatter.format(mapper.getStopTime().getTime()) + "\n");
            }
			bufferedWriter.append("Duration:\t");
			bufferedWriter.append(mapper.getTimeElapsedInTimeUnits() + " Time Units\n");
			bufferedWriter.append("Minutes Per Time Units:\t");
			bufferedWriter.append(mapper.getTimeUnitInMinutes() + "\tminute(s)\n");
			bufferedWriter.append("Waiting Time\t"); 
			// Waiting times stay in milliseconds here, while the job-class report divides them by
			// 1000.0.
			bufferedWriter.append(mapper.getJobsTable().getSchedulingDelayInMilliSeconds()
					+ "\tmilliseconds\n");
			bufferedWriter.append("Waiting Time with timed out jobs\t"); 
			bufferedWriter.append(mapper.getJobsTable()
					.getSchedulingDelayInMilliSecondsIncludingTimedOut() + "\tmilliseconds\n");
			bufferedWriter.append("Communication Delay\t");
			bufferedWriter.append(mapper.getJobsTable().getCommunicationDelayInSeconds()
					+ "\tseconds\n");
			bufferedWriter.append("Communication Delay With timed out jobs\t");
			bufferedWriter.append(mapper.getJobsTable()
					.getCommunicationDelayInSecondsIncludingTimedOut() + "\tseconds\n");
			bufferedWriter.append("Resonse Time:\t");
			bufferedWriter.append(mapper.getJobsTable().getResponseTimeInSeconds() + "\tseconds\n");
			bufferedWriter.append("Resonse Time with timed out jobs:\t");
			bufferedWriter.append(mapper.getJobsTable()
					.getResponseTimeInSecondsIncludingTimedOut() + "\tseconds\n");
			bufferedWriter.append("Mean Failure Periods\t");
			bufferedWriter.append(mapper.getServersTable()
					.getFailurePeriodsMeanOfAllServersInMinutes() + "\tminutes\n");
			bufferedWriter.append("Mean Up-time\t");
			bufferedWriter.append(mapper.getServersTable().getUpTimeMeanOfAllServersInMinutes()
					+ "\tminutes\n");
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (bufferedWriter != null)
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (fileWriter != null)
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Opening failures are printed and rethrown. A failure while writing is rethrown as a new,
	 * empty IOException after finally has closed both writers.
	 */
	public static void generateReportOfMue(Mapper mapper, String fileName)
			throws IOException {
		if (fileName == null)
			fileName = REPORTS_FOLDER + "/Mue.txt";
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(new File(fileName));
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

		// Each row is written to its own length, so rows of different lengths are kept as they
		// are. Every entry, the last included, is followed by a tab.
		double mue[][] = mapper.constructMueMatrix();
		double actualMue[][] = mapper.constructActualMueMatrix();

		try {
			bufferedWriter.append("Ideal Matrix\n");
			for (int i = 0; i < mue.length; i++) {
				for (int j = 0; j < mue[i].length; j++) {
					bufferedWriter.append(mue[i][j] + "\t");
				}
				bufferedWriter.append("\n");
			}
			// The previous row already ended its line, so this leaves three blank lines between
			// the two matrices.
			bufferedWriter.append("\n\n\nActual Matrix\n");
			for (int i = 0; i < actualMue.length; i++) {
				for (int j = 0; j < actualMue[i].length; j++) {
					bufferedWriter.append(actualMue[i][j] + "\t");
				}
				bufferedWriter.append("\n");
			}
		} catch (IOException ex) {
			throw new IOException();
		} finally {
			if (bufferedWriter != null)
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (fileWriter != null)
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
}
