package mapping;

import adjusting.Adjuster;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import logging.Logger;

import mapping.data.Server;

/**
 * This is the class that will inform the mapper if a job has timed out
 * or not.
 *
 */
public class TimeOutAnnouncer implements Runnable{

	/*
	 * ===========================Instance Variables===========================
	 */
	/**
	 * A list of nodes, each holding a job ID and its timeout time, sorted by time.
	 */
	private LinkedList<TimeNode> list = new LinkedList<TimeNode>();
	
	/**
	 * the current sleep time for this announcer
	 */
	private long currentSleepTime;
	/**
	 * a flag indicating whether this thread is alive or not.
	 */
	private boolean alive = true;
	
	/**
	 * the mapper that constructed this announcer
	 */
	private Mapper mapper;
	
	/**
	 * the default sleep time
	 */
	private final long DEFAULT_SLEEP_TIME = 5000;//in milliseconds
	
	/**
	 * The thread that will run this class.
	 */
	private Thread thisThread;
	
	/**
	 * 
	 * The logger of timed out jobs
	 */
	Logger timeOutLogger = new Logger("timeout");
	
	/*
	 * ============================Instance Methods============================
	 */
	
	/**
	 * Constructor.
	 *
	 */
	public TimeOutAnnouncer(Mapper mapper){
		setMapper(mapper);
	}
	
	/**
	 * gets the currentSleepTime
	 * @return currentSleepTime
	 */
	public synchronized long getCurrentSleepTime() {//synchronized because shared by two threads
		return currentSleepTime;
	}
	
	/**
	 * sets the currentSleepTime
	 * @param currentSleepTime
	 */
	public synchronized void setCurrentSleepTime(long currentSleepTime) {//synchronized because shared by two threads
		this.currentSleepTime = currentSleepTime;
	}
	
	/**
	 * returns the alive flag of this thread
	 * @return alive
	 */
	public synchronized boolean isAlive(){//synchronized because shared by two threads
		return this.alive;
	}
	
	/**
	 * sets the alive flag of this thread
	 * @param alive
	 */
	public synchronized void setAlive(boolean alive){//synchronized because shared by two threads
		this.alive = alive;
	}
	
	/**
	 * gets the mapper
	 * @return mapper
	 */
	public Mapper getMapper() {
		return mapper;
	}
	
	/**
	 * sets the mapper
	 * @param mapper
	 */
	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}
	
	/**
	 * gets the timeOutLogger
	 * @return timeOutLogger
	 */
	public Logger getTimeOutLogger() {
		return timeOutLogger;
	}

	/**
	 * sets the timeOutLogger
	 * @param timeOutLogger
	 */
	public void setTimeOutLogger(Logger timeOutLogger) {
		this.timeOutLogger = timeOutLogger;
	}
	
	/**
	 * adds the jobID to the list of jobs and its time out time after timeout in time units. 
	 * @param AfterInTU
	 * @param jobID
	 */
	public void add(double AfterInTU, long jobID){
		// Converts time units to minutes. For example, 3 units at 0.5 minutes per unit is 1.5
		// minutes from now.
		addSorted(new TimeNode(AfterInTU * getMapper().getTimeUnitInMinutes(), jobID));
	}
	
	/**
	 * adds the node to the list in a sorted way according to the time
	 * members
	 * @param node
	 */
	private synchronized void addSorted(TimeNode node){
		// When a node becomes the new head, the running thread is interrupted so it replaces its
		// sleep with the wait for the new head.
		if(list.isEmpty()){
			list.add(node);
			if(thisThread != null)
				thisThread.interrupt();//to wake up the announcer to set a new sleep time 
			return;
		}
		for(int i = 0; i < list.size(); i++){
			// The comparison is strict, so a node whose time equals an existing one goes after it.
			if (node.time.before(list.get(i).time)){
				list.add(i, node);
				if (i == 0)
					if(thisThread != null)
						thisThread.interrupt();//to wake up the announcer to set a new sleep time 
				return;
			}
		}
		// A node later than all others goes at the tail. The head is unchanged, so no wake-up is
		// needed.
		list.add(node);
	}
	
	/**
	 * starts this thread
	 */
	public void startThread(){
		thisThread = new Thread (this);
		thisThread.start();
	}
	
	/**
	 * stops this thread
	 */
	public void stopThread(){
		// alive is cleared before the interrupt so that the catch in run sees false and returns.
		setAlive(false);
		thisThread.interrupt();
		thisThread = null;
	}
	
	public void print(){
		System.out.println("Size: " +list.size());
		System.out.println("now: " +new GregorianCalendar().getTime().toString() +"\n");
		for(int i = 0; i < list.size(); i++){
			System.out.println(list.get(i).toString());
		}
	}
	
	/**
	 * The thread run method that will decide whether the job timed out or not.
	 * ----------------------------------------------------------------------------------------------
	 * pseudo code: If the list is not empty<br>
	 * a. get the list.get(0)<br>
	 * b. if this job is done or queued <br>
	 * &nbsp;&nbsp;&nbsp;&nbsp; i. remove list.get(0) <br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;and go to 1 sec <br>
	 * c. else <br>
	 * &nbsp;&nbsp;&nbsp;&nbsp; i. declare the job's server up or down<br>
	 * &nbsp;&nbsp;&nbsp;&nbsp; ii. inform the mapper that this job timed out<br>
	 * &nbsp;&nbsp;&nbsp;&nbsp; iii. remove list.get(0)<br>
	 * 1 sec : set the current sleep time<br>
	 *  d. sleep for the current sleep time<br>
	 *  e. if interrupted <br>
	 *  &nbsp;&nbsp;&nbsp;&nbsp; i. update the current sleep time 
	 *  f. else go to a.<br>
	 *  ----------------------------------------------------------------------------------------------
	 *  Main Point: setCurrentSleepTime(long).<br>
	 */	
	public void run(){
		upDateCurrentSleepTime();	
		while(isAlive()){//while I am alive
			try {
				// Sleeps until the head node's time, or 5000 ms when the list is empty.
				Thread.sleep(getCurrentSleepTime());
			} catch (InterruptedException e) {		
				if(!isAlive())
					return;//die gracefully
				// An interrupt from addSorted means a new head, so the sleep time is recomputed
				// from it.
				upDateCurrentSleepTime();
				continue;//re-enter the loop
			}
			// the head is taken under the lock that add takes, and only that node is removed
			TimeNode head = peek();
			if(head == null)
				continue;
			String status = getMapper().getJobsTable().getJobStatus(head.jobID);
			// Jobs that are Done or Queued are no longer running on a server, so their node is
			// dropped without a timeout.
			if((status.equals("Done")) || status.equals("Queued")){
				remove(head);
				upDateCurrentSleepTime();
			}
			else{
				GregorianCalendar current = new GregorianCalendar();
				Server server = getMapper().getJobsTable().getJobServer(head.jobID);
				// If the server is not in a failure period, the timeout is treated as false. The
				// server is marked up, its active job count is cleared, and it is queued as
				// available again.
				if(!Adjuster.isServerSufferingFromAFailure(current, server)){
					//means that the server is obviously having a false failure, not a real one,
					//the server is obviously still UP
					System.err.println("TimeOutAnnouncer: " +server.getHostName() +" is declared UP!:)");
					getMapper().getServersTable().setServerDown(server.getIndex(), false);
					getMapper().getServersTable().clearServerActiveJobsNumber(server.getIndex());
					getMapper().getMappingScheme().serverIsUp(server.getIndex());
					getMapper().getAvailableServersQueue().enqueue(server.getIndex());
				}
				else{ 
					//means that this server is really suffering from a failure
					GregorianCalendar endOfFailure = Adjuster.getEndOFFailurePeriod(current, server);
					// The remaining failure time is converted to minutes for the end-of-failure
					// announcer. For example, 90000 ms gives 1.5 minutes.
					long differenceInMilliSeconds = endOfFailure.getTimeInMillis() - current.getTimeInMillis();
					getMapper().getEndOfFailureAnnouncer().add((differenceInMilliSeconds/1000.0)/60.0, server);
					System.err.println("TimeOutAnnouncer: " +server.getHostName() +" is declared DOWN!!!");
					getMapper().getServersTable().setServerDown(server.getIndex(), true);
					getMapper().getMappingScheme().serverIsDown(server.getIndex());
				}
				getTimeOutLogger().log("Job " +head.jobID + "timed out");
				System.err.println("TimeOutAnnouncer.run: Time out happened. Job: " +head.jobID +
						" It was assigned to server " + mapper.getJobsTable().getJobHostName(head.jobID));
				// The mapper is told of the timeout only after the server's state has been
				// updated. Only then is the node removed.
				getMapper().jobTimedOut(head.jobID);
				remove(head);//after the job timed and a certain action taken, remove this node from the list
				upDateCurrentSleepTime();
			}
		}
	}

	private synchronized TimeNode peek(){
		return list.peekFirst();
	}

	private synchronized void remove(TimeNode node){
		list.remove(node);
	}

	/**
	 * current sleep time is the time of the job in the list with least time (the first time in the list to timeout)
	 */
	public synchronized void upDateCurrentSleepTime(){
		if(list.isEmpty()){
			setCurrentSleepTime(DEFAULT_SLEEP_TIME); //default
		} else{
			// Milliseconds until the head's timeout.
			long sleepTime = list.get(0).time.getTimeInMillis() - new GregorianCalendar().getTimeInMillis();
			if(sleepTime < 0)//-ve sleep time
				sleepTime = 1;
			setCurrentSleepTime(sleepTime);
		}
	}
	
	/**
	 * Just a node in the list that contains the job ID and its 
	 * timeout time.
	 *
	 */
	public static class TimeNode{
		/**
		 * the exact time of the timeout.
		 */
		GregorianCalendar time;
		
		/**
		 * the id of the job that will timeout
		 */
		long jobID;
		
		/**
		 * Constructor.
		 * @param cal
		 * @param jobID
		 */
		public TimeNode(GregorianCalendar cal, long jobID){
			time = cal;
			this.jobID = jobID;
		}
		
		/**
		 * Constructor where the time is in minutes and must be added
		 * to the current time.
		 * @param AfterInMinutes
		 * @param jobID
		 */
		public TimeNode(double AfterInMinutes, long jobID){
			time = new GregorianCalendar();
			// The fraction of a minute becomes whole seconds, with sub-second parts dropped. For
			// example, 2.75 minutes gives 45 seconds plus 2 minutes.
			time.add(Calendar.SECOND, (int)((AfterInMinutes - Math.floor(AfterInMinutes)) * 60));
			time.add(Calendar.MINUTE, (int)Math.floor(AfterInMinutes));
			this.jobID = jobID;
		}
		
		/**
		 * @return the job ID and its timeout time
		 */
		@Override
		public String toString(){
			return "Job: " +jobID + " at " + time.getTime().toString();
		}
	}
	
	
}
