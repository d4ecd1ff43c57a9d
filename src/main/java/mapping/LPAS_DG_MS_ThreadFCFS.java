/*
 * Serves the head of the mapper's available-servers queue: when that server has no active jobs and
 * is not down, it asks the scheme for a job. The head is only peeked, so the same server is
 * retried until the queue changes. The synchronized alive flag ends the loop.
 */
package mapping;

import mapping.data.IDsQueue;
import mapping.data.Server;

/**
 * A thread that takes the first server of the available servers queue and sends it jobs. 
 *
 */
public class LPAS_DG_MS_ThreadFCFS implements Runnable
{
	/**
	 * Shows if this thread is alive
	 */
	private boolean alive;
	private Thread thisThread;
	private LPAS_DG_MS lpas_dg_ms;
	
	public LPAS_DG_MS_ThreadFCFS(LPAS_DG_MS lpas_dg_ms)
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
		// alive is cleared before the interrupt, so a sleeping run sees false in its catch and
		// returns.
		thisThread.interrupt();
		thisThread = null;
	}


	public void run()
	{
		Server server = null;
		int serverID;
		IDsQueue<Integer> q = getLpas_dg_ms().getMapper().getAvailableServersQueue();
		while(isAlive())
		{
			if ( ! q.isEmpty()) 
			{
				serverID = q.peak();
				server = getLpas_dg_ms().getMapper().getServersTable().get(serverID);
				// A busy or down head server makes the loop go round again without sleeping.
				if (server.getNumberOfActiveJobs() == 0 &&
						! getLpas_dg_ms().getMapper().getServersTable().isServerDown(serverID))
				{
					System.out.println("LPAS_THREAD: sendJobForServer( " + serverID + ")");
					int result = getLpas_dg_ms().sendJobForServer(serverID);
					//no job was sent to serverID
					if(result < 0)
					{
						try
						{
							Thread.sleep(1000);
						} catch (InterruptedException e)
						{
							if(!isAlive()) return;
						}
					}
				}
				continue;
			}
			//the availableServersQueue is empty
			try
			{
				Thread.sleep(1000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

}
