/*
 * First-come-first-served mapping scheme: jobs are queued by ID in arrival order, and a companion
 * thread hands the oldest one to each idle available server. Server up and down events are
 * ignored.
 */
package mapping;

import mapping.data.IDsQueue;
import mapping.data.Job;

public class FCFS_MS extends MappingScheme {

	private static final long serialVersionUID = 6935102166481580800L;

	public FCFS_MS(Mapper mapper) {
		super(mapper);
		setDescription("FCFS");
	}

	private IDsQueue<Long> serviceQueue;
	private FCFS_MS_Thread fifo_ms_thread;
	static final int NO_JOBS = -100;

	@Override
	public void startMappingScheme() {
		// The queue is created here, so mapJob must not run before startMappingScheme.
		serviceQueue = new IDsQueue<Long>();
		fifo_ms_thread = new FCFS_MS_Thread(this);
		fifo_ms_thread.startThread();

	}

	@Override
	public void stopMappingScheme() {
		fifo_ms_thread.stopThread();
	}

	@Override
	protected void mapJob(Job job) {
		serviceQueue.enqueue(job.getIndex());
	}

	@Override
	public void handleJobTimeOut(long jobID) {
		getMapper().getJobsTable().setTimedOut(jobID, true);
		getMapper().getJobsTable().setJobServer(jobID, null);
		getMapper().resubmitJob(getMapper().getJobsTable().get(jobID));
	}

	@Override
	public void serverIsDown(int serverID) {
		// this sheme will not handle failures
	}

	@Override
	public void serverIsUp(int serverID) {
		// this sheme will not handle failures

	}

	/**
	 * Returns NO_JOBS for an empty queue, 1 when the mapper accepted the head job and -1 when it
	 * refused. The head is dequeued only after a successful send.
	 */
	protected int sendJobForServer(int serverID) {

		if (serviceQueue.isEmpty()) {
			return NO_JOBS;
		}
		long jobID = serviceQueue.peak();

		long result = getMapper().sendJob(jobID, serverID);

		if (result >= 0) {
			System.out.println("FCFS.sendJobForServer(): WAS sent " + jobID);
			serviceQueue.dequeue();
			return 1;
		} else // sending failed, the job stays queued
			return -1;

	}

}
