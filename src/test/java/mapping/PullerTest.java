package mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;

import adjusting.availability_adjusting.FailureTrace;
import mapping.data.Job;
import mapping.data.MessageToServer;
import mapping.data.Server;
import pulling.availability_predection.AvailabilityManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The puller runs on this machine as on an execution host; the mapper side talks to it over its
 * ports. ("stop" is never sent: it exits the JVM.)
 */
public class PullerTest {

	private static final int PULLER_PORT = 37934;
	private static Mapper mapper;
	private static Server server;
	private static AvailabilityServer availabilityServer;

	@BeforeClass
	public static void startPullerAndMapper() throws Exception {
		TestBed.startPuller();
		mapper = TestBed.newMapper(0.05, new double[][] { { 1, 300 } }, 1);
		server = mapper.getServer(1);
		server.setFailureTrace(new FailureTrace()); // artificial failures stay on, with no failure
		availabilityServer = new AvailabilityServer(mapper);
		availabilityServer.startServer();
		new CompletionServer(mapper).startServer();
		mapper.startMapper();
	}

	/** Sends a command to the puller as MainFrame does. */
	private static void send(String message) throws Exception {
		send(message, PULLER_PORT);
	}

	private static void send(String message, int port) throws Exception {
		for (int tries = 0;; tries++) {
			try (Socket socket = new Socket(server.getHostName(), port)) {
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				out.writeBytes(message);
				out.flush();
				return;
			} catch (ConnectException e) {
				if (tries > 50)
					throw e;
				Thread.sleep(100);
			}
		}
	}

	/** The start message of MainFrame.sendStartMessages. */
	private static void sendStart() throws Exception {
		send("start#" + mapper.getTimeResolution() + "#" + mapper.getMapperHostName() + "#"
				+ server.getLastMessageSent().toString());
	}

	private static int count(String text) {
		return TestBed.printed().split(text, -1).length - 1;
	}

	private static void waitForCount(final String text, final int count) throws Exception {
		TestBed.waitFor(count + " times " + text, 5000, new TestBed.Condition() {
			public boolean holds() {
				return count(text) >= count;
			}
		});
	}

	private static void runJob() throws Exception {
		final Job job = new Job(1, 300);
		mapper.submitJob(job);
		TestBed.waitFor("the job to be done", 30000, new TestBed.Condition() {
			public boolean holds() {
				return job.getStatus().equals("Done");
			}
		});
		assertEquals(server, job.getServer());
		assertTrue(job.getTimeStarted() != null && !job.getTimeDone().before(job.getTimeStarted()));
	}

	@Test
	public void startedPullerRunsJobsAndRestartsOnRequest() throws Exception {
		sendStart();
		// the puller's own defaults would print "Availability Altered:0.7"
		TestBed.waitUntilPrinted("Availability Normal");
		runJob();
		// a job whose ratio is no number is dropped, and the executer takes the next one
		send("100#x#1#99", 37935);
		runJob();
		assertFalse(TestBed.printed().contains("Job: 99 "));

		send("ping");
		TestBed.waitUntilPrinted("Pinged");

		send("restart");
		TestBed.waitUntilPrinted("RESTARTED");
		// a start message with no mode starts nothing, and the puller waits on
		send("start#10#" + mapper.getMapperHostName() + "#1.0#0.0##4#0.4#0.5#");

		MessageToServer nonActive = new MessageToServer();
		nonActive.setAvailability(0.5);
		nonActive.setAvailabilityMode(MessageToServer.NON_ACTIVE);
		nonActive.setN(0); // and no weights, as with the recursive mode
		nonActive.setWeights(new double[0]);
		server.setLastMessageSent(nonActive);
		sendStart();
		TestBed.waitUntilPrinted("Availability module did NOT start.");
		TestBed.waitUntilPrinted("Availability Altered:0.5");
		runJob();

		// a restart stops the running job: it is not reported done
		final Job job = new Job(1, 500);
		int jobsStarted = count("started at");
		mapper.submitJob(job);
		waitForCount("started at", jobsStarted + 1);
		send("restart");
		TestBed.waitUntilPrinted("Job has not completed");
		Thread.sleep(4000); // it would have taken at most 2 s more at availability 0.5
		assertFalse(job.getStatus().equals("Done"));
	}

	@Test
	public void availabilityReportSetsTheServersAvailability() throws Exception {
		// a stopped server frees its port for the next one
		availabilityServer.stopServer();
		// the old thread lets the port go once its accept has returned
		TestBed.waitFor("the port to be free", 5000, new TestBed.Condition() {
			public boolean holds() {
				try (ServerSocket socket = new ServerSocket(37933)) {
					return true;
				} catch (IOException e) {
					return false;
				}
			}
		});
		availabilityServer = new AvailabilityServer(mapper);
		availabilityServer.startServer();
		Thread.sleep(500);
		// a report whose availability is no number is dropped, and the server takes the next
		send(server.getHostName() + "#x#", 37933);
		new AvailabilityManager(1, mapper.getMapperHostName(), 1.0)
				.notifyMapperWithTheNewAvailability(0.42);
		TestBed.waitFor("the availability", 5000, new TestBed.Condition() {
			public boolean holds() {
				return server.getAvailability() == 0.42;
			}
		});
	}
}
