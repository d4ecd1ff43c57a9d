/*
 * Writes a job-class report, logs events in object mode and replays arrivals from a file, reading
 * each result back. The report test also checks that a missing folder makes the class report throw
 * while the system report does not.
 */
package mapping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.List;

import bradato.FILE_READ_AG;
import generating.GeneratorsController;
import logging.Event;
import logging.Logger;
import logging.Reporter;
import mapping.data.Job;

import org.junit.Test;

/**
 * The files the mapper writes and reads back: reports, object-mode event logs and replayed
 * arrivals.
 */
public class ReportsAndLogsTest {

	@Test
	public void classReportTotalsAreInSecondsAndAMissingFolderIsAnError() throws Exception {
		Mapper mapper = TestBed.newMapper(1, new double[][] { { 0.001, 100 } }, 1);
		Job job = new Job(1, 100);
		mapper.getJobsTable().addJob(job);
		// Sent 2000 ms after submission, so the job waits 2.0 s in its class row and in the All
		// row.
		GregorianCalendar sent = (GregorianCalendar) job.getTimeSubmitted().clone();
		sent.add(GregorianCalendar.MILLISECOND, 2000);
		job.setTimeSent(sent);
		GeneratorsController controller = new GeneratorsController(mapper);
		controller.startGenerators();
		Thread.sleep(500); // the generator takes its start time
		controller.stopGenerators();

		// An empty temp file gives the report a path in an existing folder.
		File report = TestBed.write(".txt", "");
		Reporter.generateReportAboutJobClasses(mapper, controller, report.getPath());
		List<String> lines = Files.readAllLines(report.toPath());
		// Waiting Time, the eighth column, in seconds for the class and for all classes
		assertEquals("2.0", lines.get(1).split("\t")[7]);
		assertEquals("All", lines.get(2).split("\t")[0]);
		assertEquals("2.0", lines.get(2).split("\t")[7]);

		String missing = "no such folder/report.txt";
		try {
			Reporter.generateReportAboutJobClasses(mapper, controller, missing);
			fail("wrote to " + missing);
		} catch (IOException expected) {
		}
		Reporter.generateReportAboutSystemStatistics(mapper, missing); // prints, throws nothing
	}

	@Test
	public void objectModeEventsAreReadBackFromTheLogsFolder() throws Exception {
		// The nanoTime suffix keeps each run's log name unique.
		String name = "events" + System.nanoTime();
		new File("Logs/" + name).deleteOnExit();
		Logger logger = new Logger(name);
		// Events are written as objects, which printAllEvents must read back.
		logger.setTextMode(false);
		logger.logEvent(new Event("first", 1));
		logger.logEvent(new Event("second", 2));
		TestBed.capturePrinted();
		logger.printAllEvents();
		// The printed text doubles as the failure message, to show what was read.
		assertTrue(TestBed.printed(), TestBed.printed().contains("Job\t2\tsecond"));
		logger.closeStreams();
		// Removes the .log file; the bare name was marked for deletion at exit.
		new File("Logs/" + name + ".log").delete();
	}

	@Test
	public void replayedArrivalsStartAgainAtTheFirstLine() throws Exception {
		Mapper mapper = TestBed.newMapper(1, new double[][] { { 1, 100 } }, 1);
		File file = TestBed.write(".jc", "1;150;30\n1;250;40\n");
		FILE_READ_AG arrivals = new FILE_READ_AG(mapper.getJobClass(1), mapper, file.getPath());
		// Two reads use up both lines, so the third read returns the first line's values 1, 150,
		// 30 again.
		arrivals.getNextJobInfo();
		arrivals.getNextJobInfo();
		assertArrayEquals(new long[] { 1, 150, 30 }, arrivals.getNextJobInfo());
		arrivals.closeLogger();
	}
}
