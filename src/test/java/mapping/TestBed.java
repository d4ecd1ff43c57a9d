package mapping;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;

import logging.ServersReader;
import mapping.data.JobClassesTable;
import mapping.data.ServersTable;
import pulling.Puller;

/**
 * Builds a mapper the way MainFrame's constructor does, with the servers named after this host.
 */
public class TestBed {

	public static String hostName() throws IOException {
		return InetAddress.getLocalHost().getHostName();
	}

	/**
	 * classes[k] = {arrival rate per time unit, execution time in ms}; servers of this host.
	 */
	public static Mapper newMapper(double timeUnitInMinutes, double[][] classes, int servers)
			throws IOException {
		Mapper mapper = new Mapper();
		mapper.setTimeUnitInMinutes(timeUnitInMinutes);
		JobClassesTable classesTable = new JobClassesTable();
		for (double[] jobClass : classes)
			classesTable.addJobClass(jobClass[0], (long) jobClass[1]);
		mapper.setClassesTable(classesTable);
		String hostNames = "";
		for (int i = 0; i < servers; i++)
			hostNames += hostName() + "\n";
		File srs = write(".srs", hostNames);
		ServersTable serversTable = new ServersTable();
		ServersReader.readServersFromFile(srs.getPath(), serversTable);
		mapper.setServersTable(serversTable);
		mapper.fillProcessingRates();
		mapper.setMappingScheme(new LPAS_DG_MS(mapper));
		mapper.fillAllFailureTraces();
		return mapper;
	}

	public static File write(String suffix, String text) throws IOException {
		File file = File.createTempFile("testbed", suffix);
		file.deleteOnExit();
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(text);
		}
		return file;
	}

	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	/** From now on keeps a copy of what is printed. */
	public static void capturePrinted() {
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				synchronized (printed) {
					printed.write(b);
				}
			}
		}, true));
	}

	public static String printed() {
		synchronized (printed) {
			return printed.toString();
		}
	}

	/**
	 * Runs the puller's main on a thread of this JVM, as on an execution host, and from then on
	 * keeps a copy of what is printed.
	 */
	public static void startPuller() {
		capturePrinted();
		Thread puller = new Thread(new Runnable() {
			public void run() {
				Puller.main(new String[0]);
			}
		});
		puller.setDaemon(true);
		puller.start();
	}

	public static void waitUntilPrinted(final String text) throws InterruptedException {
		waitFor(text, 5000, new Condition() {
			public boolean holds() {
				return printed().contains(text);
			}
		});
	}

	public interface Condition {
		boolean holds();
	}

	public static void waitFor(String what, long timeoutMillis, Condition condition)
			throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				fail("Timed out waiting for: " + what);
			Thread.sleep(100);
		}
	}

	/** The number of jobs whose status is "Done". */
	public static int doneJobs(Mapper mapper) {
		int done = 0;
		for (long i = 1; i <= mapper.getJobsTable().size(); i++)
			if (mapper.getJobsTable().getJobStatus(i).equals("Done"))
				done++;
		return done;
	}
}
