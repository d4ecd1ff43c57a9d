package mapping;

import java.util.Arrays;

import mapping.data.IDsQueue;
import mapping.data.Server;

/**
 * Class describing the thread that handles the mapping schemes that involve n replication of jobs on servers. 
 * This thread performs the following steps only:<br>
 * 
 * <ul>
 * <li>Repeat times:<ul>
 * <li> Ask for an available server through a randomly chosen index to the 
 * available servers queue and keep the ID of this server   	
 * <li> Make sure the servers selected are available for jobs and are in an up state, otherwise, wait. 
 * <li> Send the job to these servers 
 * </ul>
 * <li> Failures: Sleep!<br>
 * </ul>
 */
public class NREP_MS_Thread implements Runnable{

	/*
	 * ============================Instance Variables==========================
	 */
	/**
	 * a flag indicating whether this thread is alive or not.
	 */
	private boolean alive = true;
	/**
	 * Array sizes are taken from this field at construction, so it must stay declared above them.
	 * Changing it later does not resize the arrays.
	 */
	private int repetitions = 5;
	/**
	 * An entry of 0 means "not yet chosen", so a server ID of 0 can never count as selected.
	 */
	private int[] serverIDs = new int[repetitions];
	/**
	 * Filled only once every entry of serverIDs is non-zero.
	 */
	private Server[] server = new Server[repetitions];
	private int result;
	private Thread thisThread; //a pointer to itself
	private NREP_MS rep_ms;
	
	/*
	 * ============================Instance Methods============================
	 */
	
	/**
	 * 
	 * constructs a new NREP_MS_Thread
	 * 
	 */
	public NREP_MS_Thread(NREP_MS rep_ms){
		setAlive(true);
		setNREP_MS(rep_ms);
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

	public NREP_MS getNREP_MS() {
		return rep_ms;
	}

	public void setNREP_MS(NREP_MS Rep_ms) {
		rep_ms = Rep_ms;
	}

	/**
	 * starts this thread
	 */
	public void startThread(){
		System.out.println(repetitions + " Replication Thread started");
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
	 * Check all servers selected are ready for jobs submission
	 * @return boolean
	 */
	public boolean readyforJobSubmission(){
		boolean ready = true;
		//Check all server IDs are set
		if(!arrayisFull(serverIDs))
			return false;
		//Check all servers are available 
		for(int i=0 ;i<server.length;i++) {//check all are available (have no active jobs)
			if((server[i].getNumberOfActiveJobs() != 0) || (getNREP_MS().getMapper().getServersTable().isServerDown(serverIDs[i]))) {
				ready = false;
			}	
		}
		return ready;
	}

	/**
	 * The thread run method
	 */
	public void run(){
		int i=0;
		IDsQueue<Integer> q = getNREP_MS().getMapper().getAvailableServersQueue();
		while(isAlive()) { //while I am alive
			if(!q.isEmpty()) {
				if(i < serverIDs.length) {
					// Picks a uniform random row in [0, getRowCount()). With 4 rows, the index is
					// 0 to 3. The same ID can be drawn more than once.
					serverIDs[i] = q.getVal((int)(Math.random()*q.getRowCount())); //get an ID
					i++;
				}
				if(arrayisFull(serverIDs)) {
					for(i=0 ;i<serverIDs.length;i++){
						server[i] = getNREP_MS().getMapper().getServersTable().get(serverIDs[i]); //get the server object
					}
				}
				if(readyforJobSubmission()) {//ensures all are ready
					result = getNREP_MS().sendJobForServer(serverIDs);	
					if(result < 0) { //something happened, wait 
						try {
							// Back off 50 ms after a negative result. stopThread clears alive
							// before interrupting, so an interrupt here ends the thread.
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
