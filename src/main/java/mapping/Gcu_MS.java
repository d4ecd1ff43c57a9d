/*
 * Mapping scheme with one job queue per job class. For each idle server it serves the class whose
 * head job has the largest product of the server's assumed rate for that class and the job's
 * waiting time. mapJob files jobs by class, and a Gcu_MS_Thread drives sendJobForServer. Timed-out
 * jobs are marked, detached from their server and resubmitted through the mapper. Server up and
 * down events are ignored.
 */
package mapping;

import java.util.GregorianCalendar;

import mapping.data.Job;
import mapping.data.Server;

public class Gcu_MS extends MappingScheme {

	private static final long serialVersionUID = -5803201792942657448L;

	/**
	 * Waiting time used for empty queues. It is negative so that, with a positive rate, its
	 * product never beats the starting maximum of 0.
	 */
	private static long QUEUE_IS_EMPTY = -1;

	public Gcu_MS(Mapper mapper) {
		super(mapper);
		setDescription("GCU");
	}

	private JobsQueue[] classesQueues;
	private Gcu_MS_Thread gcu_ms_thread;
	private Thread thread;

	public JobsQueue[] getClassesQueues() {
		return classesQueues;
	}

	public void setClassesQueues(JobsQueue[] classesQueues) {
		this.classesQueues = classesQueues;
	}

	protected Gcu_MS_Thread getGcu_MS_Thread() {
		return gcu_ms_thread;
	}

	protected void setGcu_MS_Thread(Gcu_MS_Thread gcu_ms_thread) {
		this.gcu_ms_thread = gcu_ms_thread;
	}

	protected Thread getThread() {
		return thread;
	}

	protected void setThread(Thread thread) {
		this.thread = thread;
	}

	@Override
	public void startMappingScheme() {
		try {
			initQueues();
		} catch (Exception e) {
			e.printStackTrace();
		}

		setGcu_MS_Thread(new Gcu_MS_Thread(this));
		getGcu_MS_Thread().startThread();
	}

	@Override
	public void stopMappingScheme() {
		getGcu_MS_Thread().stopThread();
	}

	@Override
	protected void mapJob(Job job) {
		int jobClassID = getMapper().getJobsTable().getJobClassID(
				job.getIndex());
		// Class IDs start at 1, so class 3 goes to index 2. initQueues must already have sized the
		// array from the classes table.
		getClassesQueues()[jobClassID - 1].enqueue(job);
	}

	@Override
	public void serverIsDown(int serverID) {
		// this sheme will not handle failures
	}

	@Override
	public void serverIsUp(int serverID) {
		// this sheme will not handle failures
	}

	@Override
	public void handleJobTimeOut(long jobID) {
		// clean up jobs table entry for this job
		getMapper().getJobsTable().setTimedOut(jobID, true);
		getMapper().getJobsTable().setJobServer(jobID, null);

		// now try to resubmit the job after updating its data.
		getMapper().resubmitJob(getMapper().getJobsTable().get(jobID));
	}

	protected void printQueues() {
		for (int i = 0; i < getClassesQueues().length; i++) {
			System.out.println("Queue " + (i + 1) + ":");
			getClassesQueues()[i].print();
		}
		System.out.println("\n\n");
	}

	protected String getQueuesString() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < getClassesQueues().length; i++) {
			buf.append("Queue " + (i + 1) + ": \n");
			buf.append(getClassesQueues()[i].toString());
		}
		return buf.toString();

	}

	public void initQueues() {
		classesQueues = new JobsQueue[getMapper().getClassesTable().size()];
		for (int i = 0; i < getMapper().getClassesTable().size(); i++) {
			classesQueues[i] = new JobsQueue();
		}
	}

	protected Job sendJobForServer(int readyServer) {
		double max = 0.0;
		int queueIndex = 0;
		long DiOfT = -1;

		long nowInMillis = new GregorianCalendar().getTimeInMillis();
		Job job = null;
		Server server = getMapper().getServersTable().get(readyServer);

		// pick the queue whose head maximizes rate * waiting time
		for (int i = 0; i < getClassesQueues().length; i++) {
			double Uij = server.getAssumedRate(i + 1); // class IDs start from 1
			if (getClassesQueues()[i].size() > 0) {
				long timeSubmittedInMillis = getMapper().getJobsTable()
						.getJobTimeSubmitted(
								getClassesQueues()[i].peak().getIndex())
						.getTimeInMillis();
				DiOfT = nowInMillis - timeSubmittedInMillis;
			} else {
				DiOfT = QUEUE_IS_EMPTY;
			}

			// A strict greater keeps the earlier class on ties, and queueIndex stays 0 when no
			// product exceeds 0. Example: rate 0.2 with 10000 ms waited gives 2000, which beats
			// rate 1.0 with 1500 ms at 1500, so class 1 is served.
			if (Uij * DiOfT > max) {
				max = Uij * DiOfT;
				queueIndex = i;
			}

		}

		job = getClassesQueues()[queueIndex].peak();

		if (job != null) {
			long result = getMapper().sendJob(job.getIndex(), readyServer);
			// On refusal the job stays at its queue head and null is returned, which the thread
			// reads as nothing sent.
			if (result >= 0) { // sending job succeeded
				getClassesQueues()[queueIndex].dequeue();
			} else // job needs to be sent elsewhere
			{
				job = null;
			}
		}
		return job;
	}

}
