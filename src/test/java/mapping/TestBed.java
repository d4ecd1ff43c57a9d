package mapping;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;

import logging.ServersReader;
import mapping.data.JobClassesTable;
import mapping.data.ServersTable;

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
		File srs = File.createTempFile("servers", ".srs");
		srs.deleteOnExit();
		try (FileWriter writer = new FileWriter(srs)) {
			for (int i = 0; i < servers; i++)
				writer.write(hostName() + "\n");
		}
		ServersTable serversTable = new ServersTable();
		ServersReader.readServersFromFile(srs.getPath(), serversTable);
		mapper.setServersTable(serversTable);
		mapper.fillProcessingRates();
		mapper.setMappingScheme(new LPAS_DG_MS(mapper));
		mapper.fillAllFailureTraces();
		return mapper;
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
