/*
 * Maps jobs to servers from a linear-programming solution. startMappingScheme solves the LP into a
 * DeltaStar that marks which class-server pairs get no share, builds one queue per job class, and
 * then starts a round-robin helper thread and a ticker that re-solves the matrix. mapJob fills the
 * class queues, and the helper calls sendJobForServer for each idle server. The DeltaStar is
 * shared across these threads through synchronized accessors.
 */
package mapping;

import java.util.GregorianCalendar;

import mapping.data.DeltaStar;
import mapping.data.Job;
import mapping.data.Server;

public class LPAS_DG_MS extends MappingScheme
{

	private static final long serialVersionUID = -6903975517099008321L;
	//classQueues[0] are for jobs of class 1, queues[1] for jobs of class 2, etc.
	private JobsQueue[] classesQueues;
	/**
	 * Replaced by the ticker thread and on server up or down events while the helper thread reads
	 * it, which is why its accessors are synchronized.
	 */
	private DeltaStar deltaStar;
	private LPAS_DG_MS_ThreadRB helperThread;
	private LPAS_DG_MS_SOLVING_TICKER ticker;
	private Thread thread;
	
	//returning values for method sendJobForServer
	final static int ALL_QUEUES_ARE_EMPTY = -5;
	final static int NO_JOB_IN_QUEUE_IS_SUITABLE_FOR_SERVER = -4;
	final static int SUTIABLE_JOB_FOUND_BUT_COULD_NOT_BE_SENT = -3;
	final static int FATAL_ERROR = -1;
	final static int SUCCESS = 1;
	//waiting time used for a queue that has no jobs
	final static long QUEUE_IS_EMPTY = -2L; 
    
	public LPAS_DG_MS(Mapper mapper)
	{
		super(mapper);
		setDescription("LPAS_DG");
	}
	
	public JobsQueue[] getClassesQueues()
	{
		return classesQueues;
	}
	public void setClassesQueues(JobsQueue[] classesQueues)
	{
		this.classesQueues = classesQueues;
	}

	public synchronized DeltaStar getDeltaStar()
	{
		return deltaStar;
	}

	public synchronized void setDeltaStar(DeltaStar deltaStar)
	{
		this.deltaStar = deltaStar;
	}

	private LPAS_DG_MS_ThreadRB getHelperThread()
	{
		return helperThread;
	}

	private void setHelperThread(LPAS_DG_MS_ThreadRB helperThread)
	{
		this.helperThread = helperThread;
	}

	public LPAS_DG_MS_SOLVING_TICKER getTicker()
	{
		return ticker;
	}

	private void setTicker(LPAS_DG_MS_SOLVING_TICKER ticker)
	{
		this.ticker = ticker;
	}
	
	protected Thread getThread()
	{
		return thread;
	}

	protected void setThread(Thread thread)
	{
		this.thread = thread;
	}

	public void startMappingScheme()
	{
		try
		{
			// A failed solve reaches the catch before initQueues and before any thread is created,
			// so helper and ticker stay null.
			setDeltaStar(LP_Solver.solveWithAj(getMapper().getServersTable(), getMapper().getClassesTable()));
			initQueues();
			setTicker(new LPAS_DG_MS_SOLVING_TICKER(this));
		} catch (Exception e)
		{
			// without a delta matrix nothing is mapped, so no thread starts
			e.printStackTrace();
			return;
		}
		setHelperThread(new LPAS_DG_MS_ThreadRB(this));
		getHelperThread().startThread();
		getTicker().startThread();
	}		
	
	public void stopMappingScheme()
	{
		// These null checks cover a start that returned early from its catch.
		if (getHelperThread() != null)
			getHelperThread().stopThread();
		if (getTicker() != null)
			getTicker().stopThread();
	}

	protected void mapJob(Job job)
	{
		// Class IDs are 1-based, so class 1 goes to queue 0; an ID outside the table size throws
		// ArrayIndexOutOfBoundsException.
		int jobClassID = getMapper().getJobsTable().getJobClassID(job.getIndex());
		//add job to classQueue[jobClassID - 1]
		getClassesQueues()[jobClassID - 1].enqueue(job);
	}
	
	/**
	 * Marks the job as timed out, detaches it from its server and resubmits it.
	 * @param jobID 
	 */
	public void handleJobTimeOut(long jobID)
	{
		// The job is flagged and detached from its server before it is handed back to the mapper.
		getMapper().getJobsTable().setTimedOut(jobID, true);
		getMapper().getJobsTable().setJobServer(jobID, null);
		getMapper().resubmitJob(getMapper().getJobsTable().get(jobID));
	}

	public void serverIsDown(int serverID)
	{
		refreshDeltaStar();
		System.err.println ("LPAS_DG knows that server:" + serverID + " is DOWN.\n--------");
	}

	public void serverIsUp(int serverID)
	{
		refreshDeltaStar();
		System.err.println ("LPAS_DG knows that server:" + serverID + " is UP.\n--------");
	}
	

	protected void refreshDeltaStar()
	{
		try
		{
			// If the solver throws, setDeltaStar is not reached and the previous matrix stays in
			// use.
			setDeltaStar( LP_Solver.solveWithAj(getMapper().getServersTable(), getMapper().getClassesTable()) );
			getDeltaStar().printAll();			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	
	}
	
	public void printQueues()
	{
		for (int i = 0; i < getClassesQueues().length; i++)
		{
			System.out.println("Queue " + (i + 1) + ":");
			getClassesQueues()[i].print();
		}
		System.out.println("\n\n");
	}
	
	protected String getQueuesString()
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < getClassesQueues().length; i++)
		{
			buf.append("Queue " + (i + 1) + ": \n");
			buf.append(getClassesQueues()[i].toString());
		}
		return buf.toString();
	}
  
	//initializes the queues
	public void initQueues()
	{
		// Builds fresh queues, so a second call drops any jobs still queued.
		classesQueues = new JobsQueue[getMapper().getClassesTable().size()];
		for (int i = 0; i < getMapper().getClassesTable().size(); i++)
		{
			classesQueues[i] = new JobsQueue();
		}
	}

    protected int sendJobForServer(int availableServer)
    {
    	// Counting non-empty queues separates an empty system (-5) from one where no queue is
    	// allowed on this server (-4).
    	int queuesThatHaveAtLeastOneJob = 0;
    	// The -4 result depends on no queue replacing this starting value.
    	double max = -1; 
    	int queueIndex = 0;
    	long DiOfT = -1;
    	long timeSubmittedInMillis = -1;
		// One timestamp serves every queue, so their waiting times are measured against the same
		// instant.
		long nowInMillis = new GregorianCalendar().getTimeInMillis();
    	Job job = null;
		Server server = getMapper().getServersTable().get(availableServer);
		for (int i = 0; i < getClassesQueues().length; i++)
    	{ 
			// availableServer is 1-based for the servers table, and rates are looked up by the
			// 1-based class number i + 1.
			double Uij = server.getAssumedRate(i + 1);
    		if ( getClassesQueues()[i].size() > 0)
    		{
				queuesThatHaveAtLeastOneJob++; 
    			timeSubmittedInMillis = 
    					getMapper().getJobsTable().
    						getJobTimeSubmitted(getClassesQueues()[i].peak().getIndex()).getTimeInMillis();
    			// With rates 2 and 1 for classes 1 and 2 and head waits of 3000 and 8000 ms, the
    			// products are 6000 and 8000, so queue 1 (class 2) wins if allowed.
    			DiOfT = nowInMillis-timeSubmittedInMillis;
    		} else DiOfT = QUEUE_IS_EMPTY;
			// Rows of the DeltaStar are queue indexes and columns are 0-based servers; pairs the
			// LP set to zero are never chosen.
			if ( ! getDeltaStar().isZero(i, availableServer - 1)
					&& Uij*DiOfT > max)
    		{//find the queue with the highest of Uij*D
				max = Uij*DiOfT;
				queueIndex = i;
    		}
    	}
		if (queuesThatHaveAtLeastOneJob== 0) return ALL_QUEUES_ARE_EMPTY;
		if (max == -1 && queuesThatHaveAtLeastOneJob> 0) return NO_JOB_IN_QUEUE_IS_SUITABLE_FOR_SERVER;
		// The job is only peeked here, so a failed send leaves it at the head of its queue.
		job = getClassesQueues()[queueIndex].peak();
    	if (job != null)
    	{
			long result = getMapper().sendJob(job.getIndex(), availableServer);
    		if (result >= 0)
    		{
    			getClassesQueues()[queueIndex].dequeue();
    			return SUCCESS;
    		}
    		return SUTIABLE_JOB_FOUND_BUT_COULD_NOT_BE_SENT;
    	} 
		System.out.println("LPAS_DG_MS.sendJobForServer(): FATAL_ERROR"); 
		return FATAL_ERROR;
    }


}
