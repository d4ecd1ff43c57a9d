package mapping;

import java.util.Random;

import mapping.data.Job;

/**
 * 
 * An implementation of a queue of queues (JobsQueue) where each queue holds jobs belonging to one unique class,
 * Assume: only one job could be executed at the same time, hence the next job is mapped only when the current job 
 * ended execution on some server. 
 * Details: 
 * 1. When a job submitted, map to corresponding class's queue (for later use when this job is selected to go to
 * a server)
 * 2. when a server is idle, assign to it a job from the non-empty class's queue which has the highest 
 * number of associated jobs. In the case of balanced number of jobs, choose a random class's queue.
 *
 */
public class SLQ_MS extends MappingScheme {

	/*
	 * ============================Class Variables=============================
	 */
	private static final long serialVersionUID = 637564873568473568L;

	/*
	 * ===========================Instance Variables===========================
	 */
	private SLQ_MS_Thread slq_ms_thread;
	/**
	 * Index k holds the jobs of class ID k+1.
	 */
	private JobsQueue[] classesQueues;
	static final int NO_JOBS = -1;
	
	/*
	 * ===========================Instance Methods==============================
	 */

	public SLQ_MS(Mapper mapper){
		super(mapper);
		initQueues();
		setDescription("SLQ");
	}
	
	protected SLQ_MS_Thread getSLQ_MS_Thread() {
		return slq_ms_thread;
	}

	protected void setSLQ_MS_Thread(SLQ_MS_Thread Slq_ms_thread) {
		slq_ms_thread = Slq_ms_thread;
	}

	public JobsQueue[] getClassesQueues() {
		return classesQueues;
	}

	public void setClassesQueue(JobsQueue[] ClassesQueues) {
		classesQueues = ClassesQueues;
	}

	@Override
	public void startMappingScheme(){
		setSLQ_MS_Thread(new SLQ_MS_Thread(this));
		getSLQ_MS_Thread().startThread();
	}
	
	@Override
	public void stopMappingScheme(){
		getSLQ_MS_Thread().stopThread();
	}
	
	@Override
	protected void mapJob(Job job) {
		int jobClassID = getMapper().getJobsTable().getJobClassID(job.getIndex());
		// Class IDs are 1-based, so class 1 goes to queue 0. IDs must lie within 1..classesTable
		// size, as set by initQueues.
		getClassesQueues()[jobClassID-1].enqueue(job);
	}

	@Override
	public void handleJobTimeOut(long jobID){
		// The job is marked as timed out and detached from its server before it is resubmitted.
		getMapper().getJobsTable().setTimedOut(jobID, true);
		getMapper().getJobsTable().setJobServer(jobID,null);
		getMapper().resubmitJob(getMapper().getJobsTable().get(jobID));
	}
	
	
	@Override
	public void serverIsDown(int serverID) {
	}

	@Override
	public void serverIsUp(int serverID) {
	}
	
	/**
	 * set the size of this array based on the number of classes in the system
	 */
	public void initQueues(){
		// The queue count is fixed here. Classes added to the table later get no queue.
		classesQueues = new JobsQueue[getMapper().getClassesTable().size()];
		for(int i=0;i<getMapper().getClassesTable().size();i++){
			classesQueues[i] = new JobsQueue();
		}
	}
	
	/**
	 * As soon as the available server indentified by the serverID, send a job to that server
	 * based on the SLQ_MS rule. After successfully sending a job to a server, remove the job
	 * from the queue.
	 */
	protected int sendJobForServer(int serverID) {
		int queueIndex = -1;
		int size = 0;
		Job job = null;
		for(int i = 0; i < getClassesQueues().length; i++){
			if(getClassesQueues()[i].size() > 0){//non empty queue
				if(getClassesQueues()[i].size() > size){
					size = getClassesQueues()[i].size();
					queueIndex = i;
				}
				else if(getClassesQueues()[i].size() == size){
					// Each later queue whose size equals the current maximum takes over the pick
					// with probability 1/2.
					int tiebreak = 1 + new Random().nextInt(2);
					if (tiebreak == 2){
						size = getClassesQueues()[i].size();
						queueIndex = i;
					}
				}
			}
		}
		if(queueIndex > -1)
			job = getClassesQueues()[queueIndex].peak();
		if(job != null){
			long result = getMapper().sendJob(job.getIndex(), serverID);
			if(result >= 0){
				getClassesQueues()[queueIndex].dequeue();
				return queueIndex;
			}
			else
				job = null;
						
		}
		return NO_JOBS;
	}
	
}
