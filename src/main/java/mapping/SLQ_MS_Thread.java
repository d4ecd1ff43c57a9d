package mapping;

import mapping.data.IDsQueue;
import mapping.data.Server;

/**
 * Class describing the thread that handles the mapping scheme: SLQ
 *
 */
public class SLQ_MS_Thread implements Runnable{

	/*
	 * ============================Instance Variables==========================
	 */
	
	private boolean alive = true;
	private Thread thisThread; //a pointer to itself
	private SLQ_MS slq_ms;
	
	/*
	 * ============================Instance Methods============================
	 */
	
	/**
	 * 
	 * constructs a new SLQ_MS_Thread
	 * 
	 */
	public SLQ_MS_Thread(SLQ_MS slq_ms){
		setAlive(true);
		setSLQ_MS(slq_ms);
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
	public synchronized void setAlive(boolean alive) { //synchronized because used in 2 different threads
		this.alive = alive;
	}
	
	/**
	 * gets SLQ_MS
	 * @return SLQ_MS
	 */
	public SLQ_MS getSLQ_MS() {
		return slq_ms;
	}

	/**
	 * sets SLQ_MS
	 * @param slq_ms
	 */
	public void setSLQ_MS(SLQ_MS slq_ms) {
		this.slq_ms = slq_ms;
	}


	/**
	 * starts this thread
	 */
	public void startThread() {
		System.out.println("LPAS Thread started");
		thisThread = new Thread(this);
		thisThread.start();
	}
	
	/**
	 * stops this thread
	 */
	public void stopThread() {
		setAlive(false);
		thisThread.interrupt();
		thisThread = null;
	}


	/**
	 * run method
	 */
	public void run(){
		Server server = null;
		int serverID;
		int result = -1;
		IDsQueue<Integer> q = getSLQ_MS().getMapper().getAvailableServersQueue();
		while(isAlive()){ //while I am alive
			if(!q.isEmpty()){
				serverID = q.peak();
				server = getSLQ_MS().getMapper().getServersTable().get(serverID);//get the server object
				// Only maps to a server that has no active jobs and is not marked down. Otherwise
				// it waits 30 ms and checks again.
				if((server.getNumberOfActiveJobs() == 0)&& (!getSLQ_MS().getMapper().getServersTable().isServerDown(serverID))){//ensures it is available 						
					result = getSLQ_MS().sendJobForServer(serverID);//slq mapping applies here
					if(result < 0){
						try {//if something wrong occurred, sleep
							// Back off 50 ms after a negative result.
							Thread.sleep(50);
						}catch(InterruptedException e){
							if(!isAlive())//die gracefully
								return;
						}
					}
				}
				else{
					try {
						Thread.sleep(30);//if not available, sleep!
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}		
		}
	}
	
}
