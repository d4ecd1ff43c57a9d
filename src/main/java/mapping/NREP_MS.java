package mapping;

import mapping.data.IDsQueue;
import mapping.data.Job;

public class NREP_MS extends MappingScheme 
{
	
	private static final long serialVersionUID = 6935102166481580800L;
	private IDsQueue<Long> serviceQueue; // job IDs
	static final int NO_JOBS = -100;
	private NREP_MS_Thread nrep_ms_thread;// to invoke the thread which applies the scheduling policy.
	private long[] result;
	public NREP_MS(Mapper mapper)
	{
		super(mapper);
		setDescription("NREP");
		
	}

	public void startMappingScheme()
	{
		this.serviceQueue = new IDsQueue<Long>();
		this.nrep_ms_thread = new NREP_MS_Thread(this);
		this.nrep_ms_thread.startThread(); // start the nrep mapping thread
	}
	
	public void stopMappingScheme()
	{
		this.nrep_ms_thread.stopThread();
	}
	
	protected void mapJob(Job job)
	{
		this.serviceQueue.enqueue(job.getIndex());
	}
	public void handleJobTimeOut(long jobID)
	{
		// The job did not get done, resubmit it
		this.getMapper().getJobsTable().setTimedOut(jobID, true);
		this.getMapper().getJobsTable().setJobServer(jobID, null);
		this.getMapper().resubmitJob(this.getMapper().getJobsTable().get(jobID)); 
	}
	
	public void serverIsDown(int serverID)
	{
		// Do nothing
	}
	
	public void serverIsUp(int serverID)
	{
		// Do nothing
	}
	
	/*Error Checker checks whether failure occurs or not*/
	public boolean failuresOccur(){
		// Reads results of the last sendJobForServer call. Any negative send status counts as a
		// failure. Before the first call the array is null.
		boolean fail=false;
		
		for(int i=0;i<result.length;i++){
			if(result[i]< 0){
				fail = true; 
					}
		}
	
		return (fail);
	}
	
	/**
	 * Sends the job at the head of the queue to every listed server as replicas. Returns NO_JOBS
	 * (-100) on an empty queue, 1 if all sends succeeded, and -1 otherwise.
	 */
	protected int sendJobForServer(int[] serverID)
	{
		// Send the job to the server
		result = new long[serverID.length];
		/*If there are no more jobs to be executed*/
		if(this.serviceQueue.isEmpty()) 
		{
			return NO_JOBS;
		}
		
		long jobID =this.serviceQueue.peak();
		
		for(int i=0;i<serverID.length;i++){
			result[i]= super.getMapper().sendJob(jobID, serverID[i]);
		}			
		
		// The cancel data is recorded even when some replicas failed. The mapper keeps a copy of
		// the servers, since the thread refills its array when it chooses again.
		super.getMapper().setcancelFlag(true, serverID.clone(),jobID); 
		// The job leaves the queue only if no replica failed. Otherwise it stays at the head for
		// the next attempt.
		if(!failuresOccur())
		{
			/*if the job has been submitted,then remove it from the array */
			this.serviceQueue.dequeue();
			return 1;
		}
		else // job submission failed
		{
			return -1;
		}
	}

	
}
