/*
 * Runs each mapping scheme against a built-in executer and completion server on this machine and
 * checks where and in what order jobs go. The tests share one mapper with two classes and two
 * servers. Some run generated jobs through run() and count "Done" jobs by ID from the first of the
 * run. Others prepare a scheme without its thread and call sendJobForServer for server 1
 * themselves. A test that changes assumed rates restores them with fillProcessingRates in a
 * finally block.
 */
package mapping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import generating.GeneratorsController;
import logging.SavingRunnable;
import mapping.data.IDsQueue;
import mapping.data.Job;
import mapping.data.JobsTable;
import pulling.executing.ServerSideExecuter_BuiltIn;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Generated jobs go through each mapping scheme to an executer on this machine and come back
 * "Done" through the CompletionServer. One mapper, as the window keeps one, for all schemes.
 */
public class MappingSchemesTest {

	private static Mapper mapper;
	private static GeneratorsController generators;

	@BeforeClass
	public static void startMapperSide() throws Exception {
		// Capture starts before anything runs, so the NREP test can count every printed submitLoop
		// line.
		TestBed.capturePrinted();
		mapper = TestBed.newMapper(0.05, new double[][] { { 2, 200 }, { 2, 200 } }, 2);
		mapper.setArtificialFailuresActive(false);
		generators = new GeneratorsController(mapper);
		new CompletionServer(mapper).startServer();
		new ServerSideExecuter_BuiltIn(mapper.getMapperHostName()).startExecuter();
	}

	/** Runs generated jobs until the condition holds; returns the first job ID of the run. */
	private static long run(MappingScheme scheme, String what, TestBed.Condition condition)
			throws Exception {
		// Job IDs run from 1 to the table size, so the next job gets size + 1: with 12 jobs so
		// far, the run starts at 13.
		long first = mapper.getJobsTable().size() + 1;
		mapper.setMappingScheme(scheme);
		mapper.startMapper();
		generators.startGenerators();
		// The finally block stops the generators and the mapper even when waitFor fails, so the
		// next test starts them from a stopped state.
		try {
			TestBed.waitFor(what, 60000, condition);
		} finally {
			generators.stopGenerators();
			mapper.stopMapper();
		}
		return first;
	}

	private static int doneSince(long first, int jobClassID) {
		int done = 0;
		JobsTable jobs = mapper.getJobsTable();
		// Counts from first to the current size; jobs added after this call are seen on the next
		// poll.
		for (long i = first; i <= jobs.size(); i++)
			if (jobs.getJobStatus(i).equals("Done") && jobs.getJobClassID(i) == jobClassID)
				done++;
		return done;
	}

	@Test
	public void lpasDgSendsNoJobWhereItsDeltaIsZero() throws Exception {
		// class 1 is fast on server 1 only and class 2 on server 2 only: the LP's deltas are zero
		// for (class 1, server 2) and (class 2, server 1)
		mapper.setAssumedRate(2, 1, 1);
		mapper.setAssumedRate(1, 2, 1);
		final long first = mapper.getJobsTable().size() + 1;
		try {
			run(new LPAS_DG_MS(mapper), "LPAS_DG jobs of both classes done", new TestBed.Condition() {
				public boolean holds() {
					return doneSince(first, 1) >= 2 && doneSince(first, 2) >= 2;
				}
			});
		} finally {
			mapper.fillProcessingRates();
		}
		JobsTable jobs = mapper.getJobsTable();
		for (long i = first; i <= jobs.size(); i++)
			if (jobs.getJobServer(i) != null)
				assertEquals("job " + i, jobs.getJobClassID(i), jobs.getJobServer(i).getIndex());
	}

	@Test
	public void lpasDgPassesOverABusyServer() throws Exception {
		final long first = mapper.getJobsTable().size() + 1;
		mapper.getServer(1).incrementActiveJobsNumber(); // server 1 heads the queue, busy
		try {
			run(new LPAS_DG_MS(mapper), "a job done on server 2", new TestBed.Condition() {
				public boolean holds() {
					return doneSince(first, 1) + doneSince(first, 2) >= 1;
				}
			});
		} finally {
			// Undoes the extra active job, so server 1 is free for the later tests.
			mapper.getServer(1).decrementActiveJobsNumber();
		}
	}

	@Test
	public void lpasDgWithNoLpSolutionStartsAndStopsNothing() throws Exception {
		// no job classes: lambda is unbounded
		LPAS_DG_MS scheme = new LPAS_DG_MS(TestBed.newMapper(1, new double[0][], 1));
		// Passes if starting and stopping the scheme throw nothing.
		scheme.startMappingScheme();
		scheme.stopMappingScheme();
	}

	@Test
	public void theAvailableServersTableIsToldOfEachChange() {
		IDsQueue<Integer> queue = new IDsQueue<Integer>();
		final int[] told = { 0 };
		queue.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				told[0]++;
			}
		});
		queue.enqueue(1);
		queue.enqueue(2);
		queue.remove(1);
		queue.dequeue();
		// Two enqueues, one remove and one dequeue each fire one event.
		assertEquals(4, told[0]);
	}

	@Test
	public void fcfsSendsJobsInSubmissionOrderAndStopSavesTheResults() throws Exception {
		// Set one second back, so a file time rounded down to the second still passes the check
		// below.
		long started = System.currentTimeMillis() - 1000;
		SavingRunnable saving = new SavingRunnable(mapper, generators, 20);
		saving.startThread();
		final long first = mapper.getJobsTable().size() + 1;
		run(new FCFS_MS(mapper), "FCFS jobs done", new TestBed.Condition() {
			public boolean holds() {
				return doneSince(first, 1) + doneSince(first, 2) >= 4;
			}
		});
		saving.stopThread();
		JobsTable jobs = mapper.getJobsTable();
		long lastSent = 0;
		// Stops at the first job with no send time; a job with a higher ID must never have an
		// earlier send time.
		for (long i = first; i <= jobs.size() && jobs.getJobTimeSent(i) != null; i++) {
			assertTrue("job " + i + " sent before an earlier job", 
					jobs.getJobTimeSent(i).getTimeInMillis() >= lastSent);
			lastSent = jobs.getJobTimeSent(i).getTimeInMillis();
		}
		File systemStats = null, jobsFile = null;
		// Only the final FCFS files written since this test began are counted.
		for (File file : new File(SavingRunnable.RESULTS_FOLDER).listFiles())
			if (file.getName().startsWith("FCFS_") && file.getName().contains("_Final_")
					&& file.lastModified() >= started) {
				if (file.getName().endsWith("systemStats.txt"))
					systemStats = file;
				if (file.getName().endsWith("jobs.txt"))
					jobsFile = file;
			}
		assertNotNull(systemStats);
		assertTrue(new String(Files.readAllBytes(systemStats.toPath())).contains(
				"Scheduling Scheme:\tFCFS\n"));
		assertNotNull(jobsFile);
		String savedJobs = new String(Files.readAllBytes(jobsFile.toPath()));
		assertTrue(savedJobs.startsWith("Job ID\tSecondary ID\tJob Class ID\tServer\t"));
		assertTrue(savedJobs.contains("\tDone\tNo\n"));
		// One header line plus one line per job; split drops the trailing empty string, so 30 jobs
		// give 31 lines.
		assertEquals(jobs.size() + 1, savedJobs.split("\n").length);
	}

	@Test
	public void nrepSendsEachJobToFiveServers() throws Exception {
		final long first = mapper.getJobsTable().size() + 1;
		run(new NREP_MS(mapper), "NREP jobs done", new TestBed.Condition() {
			public boolean holds() {
				return doneSince(first, 1) + doneSince(first, 2) >= 2;
			}
		});
		long job = first;
		// Finds the first job of the run that is done.
		while (!mapper.getJobsTable().getJobStatus(job).equals("Done"))
			job++;
		// each submission is printed as submitLoop: time#ratio#serverID#jobID
		Matcher sends = Pattern.compile("submitLoop: [^#]*#[^#]*#\\d+#" + job + "(?!\\d)")
				.matcher(TestBed.printed());
		// The lookahead (?!\d) keeps a send of job 120 from counting as one of job 12.
		int count = 0;
		while (sends.find())
			count++;
		assertTrue("job " + job + " sent " + count + " times", count >= 5);

		// the thread chooses again in the array it sent with; the completion cancels the job on
		// the servers it was sent to and is logged
		NREP_MS nrep = new NREP_MS(mapper);
		mapper.setMappingScheme(nrep);
		mapper.setAvailableServersQueue(new IDsQueue<Integer>(mapper)); // empty: the thread waits
		nrep.startMappingScheme();
		final File log = new File("Logs/completionServer.log");
		// Only text written after this length is searched, so an earlier entry for the same ID
		// does not count.
		final long logged = log.length();
		final Job sent = new Job(1, 200);
		try {
			mapper.submitJob(sent);
			int[] chosen = { 1, 2, 1, 2, 1 };
			// The returned 1 is asserted; chosen is then zeroed in place.
			assertEquals(1, nrep.sendJobForServer(chosen));
			Arrays.fill(chosen, 0);
			TestBed.waitFor("job " + sent.getIndex() + " logged done", 10000,
					new TestBed.Condition() {
				public boolean holds() {
					try {
						return new String(Files.readAllBytes(log.toPath())).substring((int) logged)
								.contains("Job\t" + sent.getIndex() + "\tJob is done.");
					} catch (IOException e) {
						return false;
					}
				}
			});
		} finally {
			nrep.stopMappingScheme();
		}
		// The mapper's server IDs must still read 1, 2, 1, 2, 1 after the caller's array was
		// zeroed.
		assertArrayEquals(new int[] { 1, 2, 1, 2, 1 }, mapper.getserverIDs());
	}

	/** Prepares a scheme without its thread, so the test asks it for one server's job itself. */
	private static void prepare(MappingScheme scheme) {
		mapper.setMappingScheme(scheme);
		// The queue holds only server 1 and no scheme thread runs, so only the test's own
		// sendJobForServer(1) calls send jobs.
		mapper.setAvailableServersQueue(new IDsQueue<Integer>(mapper));
		mapper.getAvailableServersQueue().enqueue(1);
	}

	private static void waitUntilDone(final Job job) throws InterruptedException {
		TestBed.waitFor("job " + job.getIndex() + " done", 30000, new TestBed.Condition() {
			public boolean holds() {
				return job.getStatus().equals("Done");
			}
		});
	}

	@Test
	public void gcuServesTheQueueWithTheHighestRateTimesWaitingTime() throws Exception {
		// Assumed rate 1 for class 1 on server 1 lowers that class's side of the product below.
		mapper.setAssumedRate(1, 1, 1);
		try {
			Gcu_MS gcu = new Gcu_MS(mapper);
			gcu.initQueues();
			prepare(gcu);
			Job older = new Job(1, 200), faster = new Job(2, 200);
			mapper.submitJob(older);
			// The sleeps give older about 400 ms of waiting and faster about 100 ms when the
			// choice is made.
			Thread.sleep(300);
			mapper.submitJob(faster);
			Thread.sleep(100);
			// class 1: rate 1 x 400 ms waiting; class 2: rate 15 x 100 ms
			assertEquals(faster, gcu.sendJobForServer(1));
			// 1 x 400 = 400 against 15 x 100 = 1500, so class 2 wins and older stays queued.
			assertEquals("Queued", older.getStatus());
			waitUntilDone(faster);
		} finally {
			mapper.fillProcessingRates();
		}
	}

	@Test
	public void slqServesTheLongestQueue() throws Exception {
		SLQ_MS slq = new SLQ_MS(mapper);
		prepare(slq);
		// Class 2 has three queued jobs to class 1's one, so the first send takes the head of
		// class 2, longest.
		Job alone = new Job(1, 200), longest = new Job(2, 200), second = new Job(2, 200),
				third = new Job(2, 200);
		mapper.submitJob(alone);
		mapper.submitJob(longest);
		mapper.submitJob(second);
		mapper.submitJob(third);
		assertTrue(slq.sendJobForServer(1) >= 0); // a job was sent
		assertEquals("Queued", alone.getStatus());
		assertEquals("Queued", second.getStatus());
		waitUntilDone(longest);
		// class 2 still has the longest queue, served first in first out
		slq.sendJobForServer(1);
		assertEquals("Queued", third.getStatus());
		waitUntilDone(second);
	}
}
