package mapping;

import java.util.Arrays;

import mapping.data.IDsQueue;
import mapping.data.Server;

/**
 * Class describing the thread that handles the mapping scheme: TWOREP_MS. 
 * This thread performs the following steps only:<br>
 * 
 * <ul>
 * <li> Ask for an available server through a randomly chosen index to the available servers 
 * queue and keep the ID of this server   	
 * <li> Make sure the servers selected are available for jobs and are in an up state, otherwise, wait. 
 * <li> Send the job to the first Server 
 * <li> Send the job to the Second Server 
 * <li> Failures: Sleep!<br>
 * </ul>
 */

public class TWOREP_MS_Thread implements Runnable{

	/*
	 * ============================Instance Variables==========================
	 */
	/**
	 * a flag indicating whether this thread is alive or not.
	 */
	private boolean alive = true;
	/**
	 * Holds two server slots. An entry of 0 means "not yet chosen".
	 */
	private int[] serverIDs = new int[2];
	private Server[] server = new Server[2];
	private int[] results = new int[2];
	private Thread thisThread; //a pointer to itself
	private FCFS_MS fcfs_ms;
	
	/*
	 * ============================Instance Methods============================
	 */
	
	/**
	 * 
	 * constructs a new TWOREP_MS_Thread
	 * 
	 */
	public TWOREP_MS_Thread(FCFS_MS fcfs_ms){
		setAlive(true);
		setFCFS_MS(fcfs_ms);
	}
	
	/**
	 * returns the alive flag of this thread
	 * @return alive
	 */
	public synchronized boolean isAlive(){   //synchronized for read/write the same variable
		return this.alive;
	}
	
	/**
	 * sets the flag of this thread
	 * 
	 * @param alive
	 */
	public synchronized void setAlive(boolean alive){ //synchronized because used in 2 different threads
		this.alive = alive;
	}

	public FCFS_MS getFCFS_MS() {
		return fcfs_ms;
	}

	public void setFCFS_MS(FCFS_MS Fcfs_ms) {
		fcfs_ms = Fcfs_ms;
	}

	/**
	 * starts this thread
	 */
	public void startThread(){
		System.out.println("Two Replication Thread started");
		thisThread = new Thread(this);
		thisThread.start(); 
	}
	
	/**
	 * stops this thread
	 */
	public void stopThread(){
		setAlive(false);
		thisThread.interrupt();
		thisThread = null;
	}
	
	
	/**
	 * Check if the array is full
	 * @return boolean
	 */
	public boolean arrayisFull(int[] array){
		boolean Full = true;
		for(int i=0 ;i<array.length;i++){
			if(array[i] == 0){
				Full = false;
			} 
		}
		return Full;
	}
	
	/**
	 * Check if a failure occurred 
	 * @return boolean
	 */
	public boolean failuresOccur(){
		boolean Fail = false;
		for(int i=0 ;i<results.length;i++){
			if(results[i] < 0){
				Fail = true;
			} 
		}
		return Fail;
	}
	
	/**
	 * Check all servers selected are ready for jobs submission
	 * @return boolean
	 */
	public boolean readyforJobSubmission(){
		boolean ready = true;
		//Check all server IDs are set
		if(!arrayisFull(serverIDs))
			return false;
		//Check all servers are available 
		for(int i=0 ;i<server.length;i++){//check all are available (have no active jobs)
			if((server[i].getNumberOfActiveJobs() != 0) || (getFCFS_MS().getMapper().getServersTable().isServerDown(serverIDs[i])))
				ready = false;	
		}
		return ready;
	}

	/**
	 * The thread run method
	 */
	public void run(){
		int i=0;
		IDsQueue<Integer> q = getFCFS_MS().getMapper().getAvailableServersQueue();
		while(isAlive()) { //while I am alive
			if(!q.isEmpty()) {
				if(i < serverIDs.length) {
					// Uniform random row in [0, getRowCount()). Both draws can return the same ID.
					serverIDs[i] = q.getVal((int)(Math.random()*q.getRowCount())); //get an ID
					i++;
				}
				if(arrayisFull(serverIDs)) {
					for(i=0 ;i<serverIDs.length;i++){
						server[i] = getFCFS_MS().getMapper().getServersTable().get(serverIDs[i]); //get the server object
					}
				}
				if(readyforJobSubmission()) {//ensures all are ready
					for(i=0 ;i<results.length;i++) 
						results[i]= getFCFS_MS().sendJobForServer(serverIDs[i]);	
					if(failuresOccur()) { //something happened, wait 
						try {
							// Back off 50 ms if either send failed. An interrupt after stopThread
							// ends the thread, because alive is already false.
							Thread.sleep(50);
						} catch (InterruptedException e) {
							if(! isAlive()) //die gracefully
								return;
						}
					}
					
				}
				else {
					// a chosen server is busy or down: the servers are chosen again
					if(arrayisFull(serverIDs)) {
						Arrays.fill(serverIDs, 0);
						i = 0;
					}
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
}
