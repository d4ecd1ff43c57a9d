/*
 * Drives one mapper with one class and one server through an artificial failure, malformed
 * completions, repeated down marks and a time-out, and expects each job to still end "Done". All
 * tests share the static mapper, server and completion server, which are started once. Before each
 * test the server's failure trace is emptied and processing rates are refilled, so a failure or
 * rate set by one test does not reach the next.
 */
package mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.util.Calendar;
import java.util.GregorianCalendar;

import adjusting.Adjuster;
import adjusting.availability_adjusting.FailurePeriod;
import adjusting.availability_adjusting.FailureTrace;
import mapping.data.Job;
import mapping.data.Server;
import pulling.executing.ServerSideExecuter_BuiltIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs that meet an artificial failure or a time-out still end "Done", with artificial failures
 * and time-outs active as the mapper starts them.
 */
public class FailureAndTimeOutTest {

	private static Mapper mapper;
	private static Server server;
	private static CompletionServer completionServer;

	@BeforeClass
	public static void startMapperSide() throws Exception {
		// Time unit 0.05 minutes, one class with arrival rate 1 and 300 ms jobs, and one server.
		mapper = TestBed.newMapper(0.05, new double[][] { { 1, 300 } }, 1);
		server = mapper.getServer(1);
		completionServer = new CompletionServer(mapper);
		completionServer.startServer();
		new ServerSideExecuter_BuiltIn(mapper.getMapperHostName()).startExecuter();
		mapper.startMapper();
	}

	@Before
	public void noFailures() {
		server.setFailureTrace(new FailureTrace());
		mapper.fillProcessingRates();
	}

	/**
	 * Polls the job's status every 100 ms for up to 60 s; TestBed.waitFor fails the test on
	 * time-out.
	 */
	private static void waitUntilDone(final Job job) throws InterruptedException {
		TestBed.waitFor("job " + job.getIndex() + " done", 60000, new TestBed.Condition() {
			public boolean holds() {
				return job.getStatus().equals("Done");
			}
		});
	}

	@Test
	public void sendDuringAFailureDeclaresTheServerDownUntilTheFailureEnds() throws Exception {
		GregorianCalendar start = new GregorianCalendar(), end = new GregorianCalendar();
		// The failure began 1 s ago and ends 3 s from now, so the job is submitted inside it.
		start.add(Calendar.SECOND, -1);
		end.add(Calendar.SECOND, 3);
		server.getFailureTrace().add(new FailurePeriod(start, end));
		Job job = new Job(1, 300);
		mapper.submitJob(job);
		TestBed.waitFor("the server to be declared down", 3000, new TestBed.Condition() {
			public boolean holds() {
				return mapper.getServersTable().isServerDown(1);
			}
		});
		waitUntilDone(job);
		assertFalse(mapper.getServersTable().isServerDown(1));
		// A send time after the failure's end shows the job was not sent during it.
		assertTrue(job.getTimeSent().after(end));
	}

	@Test
	public void anUnreadableCompletionIsDroppedAndTheNextIsTaken() throws Exception {
		// a stopped server frees its port for the next one
		completionServer.stopServer();
		completionServer = new CompletionServer(mapper);
		completionServer.startServer();
		// Gives the new server's thread time to listen before the connections below.
		Thread.sleep(500);
		// The first message has no date in its first field; the second has a valid first date but
		// none in its last two. After both, a real job must still complete.
		for (String completion : new String[] { "no date#1#host#1#1#", "2026-12-18 00:00:00 +0000#1#"
				+ server.getHostName() + "#1#1#no date#no date" }) {
			Socket socket = new Socket(mapper.getMapperHostName(), 37931);
			socket.getOutputStream().write(completion.getBytes());
			socket.close();
		}
		Job job = new Job(1, 300);
		mapper.submitJob(job);
		waitUntilDone(job);
	}

	@Test
	public void aServerDownTwiceComesBackWithItsAvailability() {
		server.setAvailabilty(0.8);
		// Marked down twice before one up: the 0.8 must survive the second mark.
		mapper.getServersTable().setServerDown(1, true);
		mapper.getServersTable().setServerDown(1, true);
		mapper.getServersTable().setServerDown(1, false);
		assertEquals(0.8, server.getAvailability(), 0);
		// Restores full availability, since the server is shared with the other tests.
		server.setAvailabilty(1);
	}

	@Test
	public void aFailureWithinAJobsRunIsSeen() {
		GregorianCalendar start = new GregorianCalendar(), end = new GregorianCalendar();
		end.add(Calendar.SECOND, 3);
		server.getFailureTrace().add(new FailurePeriod(start, end));
		GregorianCalendar jobDone = (GregorianCalendar) end.clone();
		jobDone.add(Calendar.SECOND, 1);
		// the job started when the failure did and ended after it
		assertTrue(Adjuster.didAFailureHappen(start, jobDone, server));
	}

	@Test
	public void timedOutJobIsResubmittedAndFinishes() throws Exception {
		// the job runs 10 times longer than its assumed rate says: past the time-out of
		// 2 x 0.5 time units, so a completion may come while the job waits to be sent again
		mapper.setRealRate(1, 1, 10 * mapper.getAssumedRate(1, 1));
		final Job job = new Job(1, 300);
		mapper.submitJob(job);
		TestBed.waitFor("the time-out", 10000, new TestBed.Condition() {
			public boolean holds() {
				return job.isTimedOut();
			}
		});
		// After its time-out the job must still reach "Done".
		waitUntilDone(job);
	}
}
