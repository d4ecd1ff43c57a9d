package mapping;

import mapping.data.IDsQueue;
import mapping.data.Server;

/**
 * This class is used in Round-Robin mode.
 * A thread that does round-robin over the idle servers and sends them jobs. 
 */
public class LPAS_DG_MS_ThreadRB implements Runnable
{
	/**
	 * Shows if this thread is alive
	 */
	private boolean alive=true;
	private Thread thisThread;
	LPAS_DG_MS lpas_dg_ms;
	
	public LPAS_DG_MS_ThreadRB(LPAS_DG_MS lpas_dg_ms)
	{
		setAlive(true);
		setLpas_dg_ms(lpas_dg_ms);
	}

	public synchronized boolean isAlive()
	{
		return alive;
	}

	public synchronized void setAlive(boolean alive)
	{
		this.alive = alive;
	}


	public LPAS_DG_MS getLpas_dg_ms()
	{
		return lpas_dg_ms;
	}
	
	
	public void setLpas_dg_ms(LPAS_DG_MS lpas_dg_ms)
	{
		this.lpas_dg_ms = lpas_dg_ms;
	}

	public void startThread()
	{
		
		System.out.println("LPAS Thread started");
		thisThread = new Thread(this);
		thisThread.start();
	}
	
	public void stopThread()
	{
		setAlive(false);
		thisThread.interrupt();
		thisThread = null;
	}


	public void run()
	{
		Server server = null;
		int serverID;
		long sleepTime = 0;
		IDsQueue<Integer> q = getLpas_dg_ms().getMapper().getAvailableServersQueue();
		while(isAlive())
		{
				if ( q.isEmpty())
				{
					continue;
				}
				serverID = q.peak();
				server = getLpas_dg_ms().getMapper().getServersTable().get(serverID);
				// A busy or down head server is rotated away, so the next server is tried.
				if (server.getNumberOfActiveJobs() != 0 ||
						getLpas_dg_ms().getMapper().getServersTable().isServerDown(serverID)) {
					q.advanceInRoundRobinFashion();
					continue;
				}
				
				int result = getLpas_dg_ms().sendJobForServer(serverID);
				System.out.print("LPAS_THREAD: server " + serverID + " is sent.");
				// The back-off depends on the result: 1000 ms when all queues are empty, 10 ms
				// after rotating past an unsuitable server, and 200 ms for every other code,
				// including failed sends.
				switch(result)
				{
				//queues are all empty -> higher sleep
					case LPAS_DG_MS.ALL_QUEUES_ARE_EMPTY:
						sleepTime = 1000;
						System.out.println("Queues are empty.");
						break;
						//it advances in RR fashion only if no suitable jobs are found
					case LPAS_DG_MS.NO_JOB_IN_QUEUE_IS_SUITABLE_FOR_SERVER:
						System.out.println("No suitable job.");
						// Rotation happens only here, so a server keeps its head place while it
						// can still be given jobs.
						q.advanceInRoundRobinFashion();
						sleepTime = 10;
						break;
						//a suitable job was found, whether or not it could be sent
					default:
							System.out.println("Success.");
							sleepTime = 200;
				}
				try
				{
					Thread.sleep(sleepTime);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
		}
	}
	

}
