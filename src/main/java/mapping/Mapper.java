/*
 * Coordinates sending jobs to servers and tracking what happens to them. submitJob stores a job
 * and hands it to the pluggable MappingScheme, which later calls sendJob; sendJob checks the
 * server's artificial failure trace, then passes the job to the executer. Results come back
 * through jobIsDone and jobTimedOut, which update the jobs table and the available servers queue,
 * and can cancel replicas of the job on other servers. The servers table, classes table and
 * mapping scheme must be set before startMapper, which builds the availability queue from the
 * servers table. Settings and tables can be saved to and restored from a file in a fixed order.
 */
package mapping;

import adjusting.Adjuster;
import adjusting.availability_adjusting.FailureTrace;

import executing.MapperSideExecuter;
import executing.MapperSideExecuter_BuiltIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import logging.Logger;

import mapping.data.IDsQueue;
import mapping.data.Job;
import mapping.data.JobClass;
import mapping.data.JobClassesTable;
import mapping.data.JobsTable;
import mapping.data.Server;
import mapping.data.ServersTable;

/**
 * The loggers and announcers are transient, so a Mapper restored by Java serialization has them
 * null until the setters are called again.
 */
public class Mapper implements Serializable
{
	
	private static final long serialVersionUID = 6092448329256274523L;
	
	private ServersTable serversTable; 		// list of servers
	private JobClassesTable classesTable; 	// list of job types
	private JobsTable jobsTable;			// list of submitted jobs
	private MappingScheme mappingScheme;
	private MapperSideExecuter executer;
	/**
	 * Length of one time unit; elapsed times, rates and timeouts are measured in it. With 3
	 * minutes and a class execution time of 90000, the rate works out to 180000 / 90000 = 2.
	 */
	private double timeUnitInMinutes = 3;
	private final int DEFAULT_JOBS_NUMBER = 3000;
	private transient Logger errorsLogger;		// configure your own handler
	private transient Logger failuresLogger;	// log the failureTrace according to the job it affects
	private transient EndOfFailureAnnouncer endOfFailureAnnouncer;
	/**
	 * When true, sendJob checks the server's failure trace before each send and refuses to send
	 * while the server is in a failure period.
	 */
	private boolean artificialFailuresActive = true;
	private transient TimeOutAnnouncer timeOutAnnouncer;
	private boolean timeOutActive = true;
	/**
	 * Multiplies the expected completion time to get the timeout delay; an expected 1.5 time units
	 * with factor 2 gives a timeout after 3.
	 */
	private double timeOutFactor = 2;
	/**
	 * Only stored here and written and read with the other settings.
	 */
	private int timeResolution = 10;
	/**
	 * IDs of servers free to take a job: filled in startMapper, reduced in sendJob whether a send
	 * succeeds or fails, and refilled one server at a time by jobIsDone.
	 */
	private IDsQueue<Integer> availableServersQueue;
	/**
	 * Means used by the no-argument fillAllFailureTraces; the two-argument version overwrites
	 * them.
	 */
	private double failurePeriodsMean = 1,	// in time units
				   upTimePeriodsMean = 5;		// in time units
	
	/**
	 * Set only by startMapper and stopMapper; getTimeElapsedInTimeUnits measures from startTime to
	 * stopTime, or to now while stopTime is null.
	 */
	private GregorianCalendar startTime;
	private GregorianCalendar stopTime;
	/**
	 * Once set true by setcancelFlag it stays true until resetcancelFlag, and jobIsDone checks it
	 * after every completion.
	 */
	private boolean cancelFlag=false;
	/**
	 * Negative results from sendJob and cancelJob; sendJob also compares the executer's returned
	 * ID with the first two.
	 */
	public static final long JOB_FAILED=-1;
	public static final long JOB_FAILED_DUE_ACTUAL_ERROR=-2;
	public static final long JOB_SECONDARY_ID_NOT_KNOWN=-3;
	// Saving the parameters to be used later on in canceling a job
	private int[] serverIDs;
	private long jobID;
	
	/**
	 * Both announcer threads start here, before the servers, classes or mapping scheme exist. The
	 * servers table, classes table and mapping scheme stay null until their setters are called.
	 */
	public Mapper()
	{
		super();
		
		setJobsTable(new JobsTable(this.DEFAULT_JOBS_NUMBER));
		
		// Configure your own executer
		this.setExecuter(new MapperSideExecuter_BuiltIn());
		
		// CLASSIC DEBUG HANDLER
		this.setErrorsLogger(new Logger("errors"));
		
		// ARTIFICIAL FAILURES HANDLER
		this.setFailuresLogger(new Logger("artificialFailures"));
		
		// TIME OUT HANDLER
		this.setTimeOutAnnouncer(new TimeOutAnnouncer(this));
		// Each thread is started through its getter, so the announcer must be stored first.
		this.getTimeOutAnnouncer().startThread();
		
		this.setEndOfFailureAnnouncer(new EndOfFailureAnnouncer(this));
		this.getEndOfFailureAnnouncer().startThread();
	}
	
	// getters/setters
	
	public String getMapperHostName()
	{
		try 
		{
			// Resolves the local machine's canonical host name; when that fails the stack trace is
			// printed and null is returned.
			return InetAddress.getLocalHost().getCanonicalHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/*Tells whether the replicas of the last sent job have to be canceled*/
	
	public boolean getcancelFlag(){
		return cancelFlag;
	}
	
	/*Gets the servers the last job was sent to*/
	
	public int[] getserverIDs(){
		return serverIDs;
	}
	
	/*Gets the ID of the last sent job*/
	public long getjobID(){
		return jobID;
	}
	
	/*Stores the cancel flag together with the servers and the job to cancel*/
	
	public void setcancelFlag(boolean CancelFlag,int[] serverids,long jobid){
		// The array is kept as given, not copied; NREP_MS passes a clone so later changes to its
		// own array do not reach this one.
		cancelFlag=CancelFlag;
		serverIDs=serverids;
		jobID=jobid;
	}
	/**
	 * Clears only the flag; the stored server IDs and job ID remain.
	 */
	public void resetcancelFlag(){
		cancelFlag=false;
	}
	
	
	
	
	public MapperSideExecuter getExecuter() 
	{
		return executer;
	}

	public void setExecuter(MapperSideExecuter executer) 
	{
		this.executer = executer;
	}

	public ServersTable getServersTable() 
	{
		return serversTable;
	}
	public void setServersTable(ServersTable serverstable) 
	{
		serversTable = serverstable;
	}
	public JobClassesTable getClassesTable() 
	{
		return classesTable;
	}
	public void setClassesTable(JobClassesTable classesTable) 
	{
		this.classesTable = classesTable;
	}
	public JobsTable getJobsTable() 
	{
		return jobsTable;
	}
	public void setJobsTable(JobsTable jobsTable) 
	{
		this.jobsTable = jobsTable;
	}
	public MappingScheme getMappingScheme() 
	{
		return mappingScheme;
	}
	public void setMappingScheme(MappingScheme mappingScheme) 
	{
		this.mappingScheme = mappingScheme;
	}
	public double getTimeUnitInMinutes() 
	{
		return timeUnitInMinutes;
	}
	public void setTimeUnitInMinutes(double timeUnitInMinutes) 
	{
		// Setting the unit recomputes every real rate. fillActualProcessingRates returns early
		// while the servers table is null, so the order of setters matters during loading.
		this.timeUnitInMinutes = timeUnitInMinutes;
		this.fillActualProcessingRates();
	}

	public Logger getErrorsLogger() 
	{
		return errorsLogger;
	}

	public void setErrorsLogger(Logger errorsLogger) 
	{
		this.errorsLogger = errorsLogger;
	}

	public Logger getFailuresLogger() 
	{
		return failuresLogger;
	}

	public void setFailuresLogger(Logger failuresLogger) 
	{
		this.failuresLogger = failuresLogger;
	}

	public EndOfFailureAnnouncer getEndOfFailureAnnouncer() 
	{
		return endOfFailureAnnouncer;
	}

	public void setEndOfFailureAnnouncer(EndOfFailureAnnouncer endOfFailureAnnouncer) 
	{
		this.endOfFailureAnnouncer = endOfFailureAnnouncer;
	}

	public boolean isArtificialFailuresActive() 
	{
		return artificialFailuresActive;
	}

	public void setArtificialFailuresActive(boolean artificialFailuresActive) 
	{
		this.artificialFailuresActive = artificialFailuresActive;
	}

	public TimeOutAnnouncer getTimeOutAnnouncer() 
	{
		return timeOutAnnouncer;
	}

	public void setTimeOutAnnouncer(TimeOutAnnouncer timeOutAnnouncer) 
	{
		this.timeOutAnnouncer = timeOutAnnouncer;
	}

	public boolean isTimeOutActive() 
	{
		return timeOutActive;
	}

	public void setTimeOutActive(boolean timeOutActive) 
	{
		this.timeOutActive = timeOutActive;
	}

	public double getTimeOutFactor() 
	{
		return timeOutFactor;
	}

	public void setTimeOutFactor(double timeOutFactor) 
	{
		this.timeOutFactor = timeOutFactor;
	}

	public int getTimeResolution() 
	{
		return timeResolution;
	}

	public void setTimeResolution(int timeResolution) 
	{
		this.timeResolution = timeResolution;
	}

	public IDsQueue<Integer> getAvailableServersQueue() 
	{
		return availableServersQueue;
	}

	public void setAvailableServersQueue(IDsQueue<Integer> availableServersQueue) 
	{
		this.availableServersQueue = availableServersQueue;
	}

	public double getFailurePeriodsMean() 
	{
		return failurePeriodsMean;
	}

	public void setFailurePeriodsMean(double failurePeriodsMean) 
	{
		this.failurePeriodsMean = failurePeriodsMean;
	}

	public double getUpTimePeriodsMean() 
	{
		return upTimePeriodsMean;
	}

	public void setUpTimePeriodsMean(double upTimePeriodsMean) 
	{
		this.upTimePeriodsMean = upTimePeriodsMean;
	}

	public GregorianCalendar getStartTime() 
	{
		return startTime;
	}

	private void setStartTime(GregorianCalendar startTime) 
	{
		this.startTime = startTime;
	}

	public GregorianCalendar getStopTime() 
	{
		return stopTime;
	}

	private void setStopTime(GregorianCalendar stopTime) 
	{
		this.stopTime = stopTime;
	}

	// other methods

	public void printServers()
	{
		getServersTable().printAll();
	}
	
	public void printClasses()
	{
		getClassesTable().printAll();
	}
	
	/**
	 * The job enters the jobs table before it is mapped, so sendJob can later find it by index.
	 * With no mapping scheme the job is only stored.
	 */
	public synchronized void submitJob(Job job)
	{
		// Put the job into the jobs table
		getJobsTable().addJob(job);
		if(getMappingScheme() != null)
		{
			getMappingScheme().mapJob(job);
		}
	}

	/**
	 * Does not add the job to the jobs table again, so the job must already be there, as it is
	 * when a timed-out job is handed back.
	 */
	public synchronized void resubmitJob(Job job)
	{
		if(getMappingScheme() != null)
		{
			getMappingScheme().mapJob(job);
		}
	}

	/**
	 * Returns the executer's secondary ID on success, or JOB_SECONDARY_ID_NOT_KNOWN for an unknown
	 * job, or JOB_FAILED_DUE_ACTUAL_ERROR when an artificial failure blocks the send. The server
	 * leaves the availability queue on every path except the unknown-job one.
	 */
	protected long sendJob(long jobID_Received, int serverID)
	{
		// Get the Job from the jobs table
		Job job = getJobsTable().get(jobID_Received);
		if(job == null)
		{
			System.err.print("Job == NULL");
			return JOB_SECONDARY_ID_NOT_KNOWN; // to signal failure
		} 
		// Get the class of the job from the jobs table
		int jobClassID = getJobsTable().getJobClassID(job.getIndex());
		JobClass jobClass = getClassesTable().get(jobClassID);
		// Get the server from the Servers Table
		Server server = getServersTable().get(serverID);
		// Get the effective execution time / base execution time ratio 
		double ratio = Adjuster.getRatio(jobClass, server);
		GregorianCalendar currentTime = new GregorianCalendar();
		// check for artificial failure
		if(this.isArtificialFailuresActive() && 
				Adjuster.isServerSufferingFromAFailure(currentTime, server))
		{
			getFailuresLogger().log("Server " + server.getHostName() + " had an artifical failure.\t"
					+ " Job " + job.getIndex() + "could not be sent. ");
			GregorianCalendar endOfFailure = Adjuster.getEndOFFailurePeriod(currentTime, server);
			// The end-of-failure delay goes to the announcer in minutes, not time units: a gap of
			// 90000 ms becomes 90000 / 1000 / 60 = 1.5.
			long differenceInMilliSeconds = endOfFailure.getTimeInMillis() - currentTime.getTimeInMillis();
			// Add to the tail of the server end of failure queue
			getEndOfFailureAnnouncer().add((((differenceInMilliSeconds / 1000.0) / 60.0) 
					), getServersTable().get(serverID));
			// Communicate the fall of the server to other servers
			// by setting the server to isDown = true
			System.err.println("Mapper.send Job: " + getServersTable().get(serverID).getHostName() +
					" is declared DOWN!!!");
			// The server is marked down, the scheme is told, and the server leaves the queue. The
			// executer is never called on this path.
			getServersTable().setServerDown(serverID, true);
			getMappingScheme().serverIsDown(serverID);
			getAvailableServersQueue().remove(serverID);
			// We have to remove the server now from the available servers queue just after
			// putting the server in the endOfFailureAnnouncer
			// and updating the servers table
			return JOB_FAILED_DUE_ACTUAL_ERROR;
		} 
		// Send the job now, the server is not suffering from an artificial failure now
		long jobSecondaryId = getExecuter().submitLoopJob(server.getHostName(), server.getIndex(),
				job.getIndex(),
				job.getexecutionTime(), ratio);
		 
		// The secondary ID is stored even when it is a failure code, so the jobs table records the
		// failed attempt.
		getJobsTable().setJobSecondaryID(job.getIndex(), jobSecondaryId);
		if(jobSecondaryId == JOB_FAILED || jobSecondaryId == JOB_FAILED_DUE_ACTUAL_ERROR)
		{
			// The server leaves the queue after a failed send, and nothing here puts it back.
			getAvailableServersQueue().remove(server.getIndex());
			System.err.print(server.getHostName() + ": Communication error");
			getErrorsLogger().log("Mapper.sendJob(): Sending job failed.");
		} 
		else
		{
			// After a successful send the server, send time and active count are recorded. The
			// server stays out of the queue until jobIsDone enqueues it again.
			getJobsTable().setJobServer(job.getIndex(), server);
			getJobsTable().setJobTimeSent(job.getIndex(), new GregorianCalendar());
			// Increment the server's active jobs
			server.incrementActiveJobsNumber();
			// job was sent so we need to remove the server from the availability list
			getAvailableServersQueue().remove(server.getIndex());
			// Set the time out of the job if so
			if(this.isTimeOutActive())
			{
				// Expected time is the inverse of the assumed rate, stretched by availability. For
				// example, rate 2 gives 0.5; availability 0.8 gives 0.625; factor 2 makes the
				// timeout 1.25 time units.
				double timeExpectedInTU = (1/ server.getAssumedRate(jobClassID));
				// if the server is not 100% available then we need to adjust the time expected
				// to complete the job
				// because non 100% availability adds the failure time to the time
				// required to complete the job
				timeExpectedInTU = timeExpectedInTU / server.getAvailability();
				// Expect at least half a time unit
				if(timeExpectedInTU < 0.5)
				{
					timeExpectedInTU = 0.5;
				}
				// Unlike the end-of-failure delay, this delay is given in time units.
				getTimeOutAnnouncer().add(timeExpectedInTU * this.getTimeOutFactor(), job.getIndex());
			}
		}
		return jobSecondaryId;
	}
	
	/**
	 * Asks the executer to delete the job by its index on the server's host and returns whatever
	 * deleteJob returns.
	 */
	public long cancelJob(long jobID_received,int serverID){
		Job job = getJobsTable().get(jobID_received);
		
		if(job == null)
		{
			
			System.err.println("The job does not exist");
			return JOB_SECONDARY_ID_NOT_KNOWN;
		}
		Server server = getServer(serverID);
		
		return getExecuter().deleteJob(job.getIndex(),server.getHostName());
	}
	
	
	public String toString()
	{
		return getClassesTable().toString() + "\n" + 
		getServersTable().toString() + "\n" +
		"Time out Factor: " + this.getTimeOutFactor() + "\n" +
		"AF enabled: " + this.isArtificialFailuresActive() + "\n" +
		"T/O enabled: " + this.isTimeOutActive();
	}

	public void print()
	{
		System.out.print(toString());
	}
	
	public void printAvailabilityQueue()
	{
		if(getAvailableServersQueue() != null)
		{
			this.getAvailableServersQueue().printServers();
		} else
		{
			return;
		}
	}
	
	/**
	 * Puts the server back in the availability queue, lowers its active count and records start
	 * and completion times. While cancelFlag is set, every other server in the last recorded list
	 * gets a cancel for jobID: with list {2, 5, 7}, completion on server 5 cancels it on 2 and 7.
	 */
	protected void jobIsDone(int serverID, long jobID,
			GregorianCalendar startTime, GregorianCalendar completionTime)
	{
		// A job completed its execution on this server now, so re-add this server
		// to the available servers queue
		this.getAvailableServersQueue().enqueue(serverID);
		getServersTable().get(serverID).decrementActiveJobsNumber();
		getJobsTable().setJobTimeStarted(jobID, startTime);
		getJobsTable().setJobTimeDone(jobID, completionTime);
		if( cancelFlag)
		{
		// Here I have to delete the job from the other servers
			for(int i=0;i<getserverIDs().length;i++)
			{if(getserverIDs()[i]!=serverID)
				cancelJob(jobID,getserverIDs()[i]);}
		}
	}


	
	/**
	 * The job is marked timed out before the scheme reacts, so the scheme sees the flag already
	 * set.
	 */
	protected void jobTimedOut(long jobID)
	{
		getJobsTable().setTimedOut(jobID, true);
		getMappingScheme().handleJobTimeOut(jobID);
	}

	
	
	
	public Server getServer(int i)
	{
		return this.getServersTable().get(i);
	}

	public double getAssumedRate(int serverID, int jobClassID)
	{
		return this.getServersTable().get(serverID).getProcessingRate(jobClassID).getAssumedRate();
	}

	public double getRealRate(int serverID, int jobClassID)
	{
		return this.getServersTable().get(serverID).getProcessingRate(jobClassID).getRealRate();
	}
	
	public void setAssumedRate(int serverID, int jobClassID, double rate)
	{
		this.getServersTable().get(serverID).getProcessingRate(jobClassID).setAssumedRate(rate);
	}

	public void setRealRate(int serverID, int jobClassID, double rate)
	{
		this.getServersTable().get(serverID).getProcessingRate(jobClassID).setRealRate(rate);
	}
	
	public JobClass getJobClass(int i)
	{
		return this.getClassesTable().get(i);
	}
	
	/**
	 * Servers and classes are numbered from 1, hence the +1 offsets. Every server gets a zero rate
	 * for every class.
	 */
	public void initProcessingRates()
	{
		for(int h = 0; h < this.getServersTable().size(); h++)
		{
			for(int i = 0; i < this.getClassesTable().size(); i++)
			{
				this.getServer(h + 1).addProcessingRate(0, 0, i + 1);
			}
		}
	}
	
	public void startMapper()
	{
		// Each call builds a fresh queue, so earlier availability state is dropped. Servers are
		// enqueued in index order 1..size.
		this.setAvailableServersQueue(new IDsQueue<Integer>(this));
		
		for(int i = 1; i <= this.getServersTable().size(); i++)
		{
			this.getAvailableServersQueue().enqueue(this.getServer(i).getIndex());
		}
		this.setStartTime(new GregorianCalendar());
		// Runs last, so the scheme starts with the queue and start time already set.
		this.getMappingScheme().startMappingScheme();
	}

	public void stopMapper()
	{
		this.setStopTime(new GregorianCalendar());
		this.getMappingScheme().stopMappingScheme();
	}

	/**
	 * Requires startMapper to have run, since startTime is read without a check. For example, 9
	 * minutes elapsed with a 3-minute unit gives 9 / 3 = 3 time units.
	 */
	public double getTimeElapsedInTimeUnits()
	{
		GregorianCalendar current = new GregorianCalendar();
		if(this.getStopTime() == null)
		{
			return (((current.getTimeInMillis()
				  - this.getStartTime().getTimeInMillis()) / 1000.0) / 60.0) / 
				  this.getTimeUnitInMinutes();
		}
		return (((this.getStopTime().getTimeInMillis()
				  - this.getStartTime().getTimeInMillis()) / 1000.0) / 60.0) / 
			  	  this.getTimeUnitInMinutes();
	}

	/**
	 * Sets assumed and real rates to the same value, jobs per time unit from the class execution
	 * time. A 3-minute unit and an execution time of 60000 give 180000 / 60000 = 3 for every
	 * server.
	 */
	public void fillProcessingRates()
	{
		if(this.getServersTable() == null)
		{
			return;
		}
		
		if(this.getServersTable().isEmpty())
		{
			return;
		}
		
		for(int h = 0; h < this.getServersTable().size(); h++)
		{
			for(int i = 0; i < this.getClassesTable().size(); i++)
			{
				this.getServer(h + 1).addProcessingRate(
						(this.getTimeUnitInMinutes() * 60 * 1000) / this.getJobClass(i + 1).getexecutionTime(), 
						(this.getTimeUnitInMinutes() * 60 * 1000) / this.getJobClass(i + 1).getexecutionTime(), 
						i + 1);
			}
		}
	}
	
	/**
	 * Recomputes only the real rates and leaves the assumed rates as they were.
	 */
	public void fillActualProcessingRates()
	{
		if(this.getServersTable() == null)
		{
			return;
		}
		
		if(this.getServersTable().isEmpty())
		{
			return;
		}
		
		for(int h = 0; h < this.getServersTable().size(); h++)
		{
			for(int i = 0; i < this.getClassesTable().size(); i++)
			{
				this.setRealRate(h + 1, i + 1, 
						(this.getTimeUnitInMinutes() * 60 * 1000) / this.getJobClass(i + 1).getexecutionTime());
			}
		}
	}
	
	/**
	 * Errors are printed, not thrown, so the caller cannot tell if the file was only partly
	 * written. The stream is closed in every case.
	 */
	public void saveMapperAsObjects(String fileName)
	{
		ObjectOutputStream output = null;
		try
		{
			// The file is replaced. Fields follow in a fixed order that
			// readMapperAsObjects reads back one for one.
			output = new ObjectOutputStream(
					new FileOutputStream(new File(fileName)));
			
			output.writeObject(this.getClassesTable());
			
			output.writeObject(this.getServersTable());
			
			output.writeDouble(this.getTimeUnitInMinutes());
			
			output.writeDouble(this.getFailurePeriodsMean());
			
			output.writeDouble(this.getUpTimePeriodsMean());
			
			output.writeInt(this.getTimeResolution());
			
			output.writeBoolean(this.isTimeOutActive());
						
			output.writeBoolean(this.isArtificialFailuresActive());
			
			output.writeDouble(this.getTimeOutFactor());
						
		} catch(FileNotFoundException e)
		{
			e.printStackTrace();
		} catch(IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if(output != null)
			{
				try
				{
					output.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads in the exact order saveMapperAsObjects writes. Because the servers table is set before
	 * the time unit, setTimeUnitInMinutes then recomputes the real rates from the loaded classes,
	 * replacing the real rates stored in the file. If reading fails partway, the fields read so
	 * far stay set.
	 */
	public void readMapperAsObjects(String fileName)
	{
		ObjectInputStream input = null;
		try
		{
			input = new ObjectInputStream(new FileInputStream(new File(fileName)));
			this.setClassesTable((JobClassesTable) input.readObject());
			this.setServersTable((ServersTable) input.readObject());
			this.setTimeUnitInMinutes(input.readDouble());
			this.setFailurePeriodsMean(input.readDouble());
			this.setUpTimePeriodsMean(input.readDouble());
			this.setTimeResolution(input.readInt());
			this.setTimeOutActive(input.readBoolean());
			this.setArtificialFailuresActive(input.readBoolean());
			this.setTimeOutFactor(input.readDouble());
		}	
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		} 
		catch(IOException e)
		{
			e.printStackTrace();
		} 
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		} finally
		{
			if(input != null)
			{
				try
				{
					input.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Stores the given means, then gives each server a new failure trace covering the next 48
	 * hours.
	 */
	public void fillAllFailureTraces(double failurePeriodsMean, double upTimeMean)
	{
		
		this.setFailurePeriodsMean(failurePeriodsMean);
		this.setUpTimePeriodsMean(upTimeMean);
		
		for(int i = 1; i <= this.getServersTable().size(); i++)
		{
			GregorianCalendar startTime = new GregorianCalendar();
			GregorianCalendar endTime = new GregorianCalendar();
			endTime.add(Calendar.HOUR, 48);
			this.getServer(i).setFailureTrace(new FailureTrace());
			this.getServer(i).getFailureTrace().fillTrace(startTime, endTime, failurePeriodsMean,
					upTimeMean, this.getTimeUnitInMinutes());
		}
	}

	/**
	 * Same as the two-argument version but with the stored means and a 7-hour window.
	 */
	public void fillAllFailureTraces() 
	{
		for(int i = 1; i <= this.getServersTable().size(); i++)
		{
			GregorianCalendar startTime = new GregorianCalendar();
			GregorianCalendar endTime = new GregorianCalendar();
			endTime.add(Calendar.HOUR, 7);
			this.getServer(i).setFailureTrace(new FailureTrace());
			this.getServer(i).getFailureTrace().fillTrace(startTime, endTime, this.getFailurePeriodsMean(),
					this.getUpTimePeriodsMean(), this.getTimeUnitInMinutes());
		}
	}

	/**
	 * Row is class minus 1, column is server minus 1, filled with assumed rates.
	 */
	public double[][] constructMueMatrix()
	{
		// Construct a matrix out of the classes' servers' processing rates
		double[][] mue = new double[this.getClassesTable().size()][this.getServersTable().size()];
		
		for(int i = 1; i <= this.getClassesTable().size(); i++)
		{
			for(int j = 1; j <= this.getServersTable().size(); j++)
			{
				mue[i - 1][j - 1] = this.getAssumedRate(j, i);
			}
		}
		return mue;
	}
	
	/**
	 * For each class and server pair, divides the number of jobs with status Done by the total of
	 * their start-to-done times in time units. Two jobs taking 1.5 and 4.5 minutes with a 3-minute
	 * unit sum to 2 units, giving rate 1. A pair with no such jobs gives 0 / 0, which is NaN in
	 * double arithmetic.
	 */
	public double[][] constructActualMueMatrix()
	{
		// Construct a matrix out of the classes' servers' measured processing rates
		double[][] timeInProcessing = new double[this.getClassesTable().size()][this.getServersTable().size()];
		double[][] jobsProcessed = new double[this.getClassesTable().size()][this.getServersTable().size()];

		for(long jobIndex = 1; jobIndex <= this.getJobsTable().size(); jobIndex++)
		{
			if(this.getJobsTable().getJobStatus(jobIndex).equals("Done"))
			{
				timeInProcessing[this.getJobsTable().getJobClassID(jobIndex) - 1][
				         this.getJobsTable().getJobServer(jobIndex).getIndex() - 1] += (((
						((double)(this.getJobsTable().getJobTimeDone(jobIndex).getTimeInMillis() -
				  this.getJobsTable().getJobTimeStarted(jobIndex).getTimeInMillis())) / 1000.0) / 60.0)) /
				  	this.getTimeUnitInMinutes();
				jobsProcessed[this.getJobsTable().getJobClassID(jobIndex) - 1][
				 this.getJobsTable().getJobServer(jobIndex).getIndex() - 1] ++;
			}
		}
		
		double actualMue[][] = new double[this.getClassesTable().size()][this.getServersTable().size()];
		for(int i = 1; i <= this.getClassesTable().size(); i++)
		{
			for(int j = 1; j <= this.getServersTable().size(); j++)
			{
				actualMue[i - 1][j - 1] = jobsProcessed[i - 1][j - 1] / timeInProcessing[i - 1][j - 1];
			}
		}
		
		return actualMue;
	}
	
	

}
