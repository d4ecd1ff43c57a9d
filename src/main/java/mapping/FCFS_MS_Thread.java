/*
 * Polls the mapper's available-servers queue. It asks the FCFS scheme to send its oldest job to
 * the head server when that server has no active jobs and is not down.
 */
package mapping;

import mapping.data.IDsQueue;
import mapping.data.Server;

public class FCFS_MS_Thread implements Runnable {

	private boolean alive = true;
	private Thread thisThread;
	private FCFS_MS fcfs_ms;

	public FCFS_MS_Thread(FCFS_MS fcfs_ms) {
		setAlive(true);
		this.fcfs_ms = fcfs_ms;
	}

	public synchronized boolean isAlive() {
		return alive;
	}

	public synchronized void setAlive(boolean alive) {
		this.alive = alive;
	}

	public void startThread() {
		System.out.println("LPAS Thread started");
		thisThread = new Thread(this);
		thisThread.start();
	}

	public void stopThread() {

		setAlive(false);
		thisThread.interrupt();
		thisThread = null;
	}

	public void run() {

		// current server
		Server server = null;
		IDsQueue<Integer> q = fcfs_ms.getMapper().getAvailableServersQueue();

		while (isAlive()) {

			if (!q.isEmpty()) {
				// The server ID is only peeked here, never dequeued. A busy or down head is
				// retried at once, without sleeping.
				int serverID = q.peak();

				server = fcfs_ms.getMapper().getServersTable().get(serverID);

				if (server.getNumberOfActiveJobs() != 0) { // server busy
					continue;
				}

				if (fcfs_ms.getMapper().getServersTable().isServerDown(serverID)) { // server down
					continue;
				}

				int result = fcfs_ms.sendJobForServer(serverID);
				if (result < 0) { // no job could be sent

					try {
						// The 100 ms pause covers both an empty job queue and a refused send. An
						// interrupt during it ends the loop only after stopThread has cleared the
						// flag.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						if (!isAlive()) {
							return;
						}
					}
				}

			} else// servers queue is empty
			{
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}

}
