/*
 * Polling loop for Gcu_MS: it peeks the available-servers queue and skips a head server that is
 * busy or down. Otherwise it asks the scheme to pick a class and send that class's head job to the
 * server.
 */
package mapping;

import mapping.data.IDsQueue;
import mapping.data.Server;

public class Gcu_MS_Thread implements Runnable {

	private boolean alive = true;
	private Thread thisThread;
	Gcu_MS gcu_ms;

	public Gcu_MS_Thread(Gcu_MS gcu_ms) {
		setAlive(true);
		setGcu_ms(gcu_ms);
	}

	public synchronized boolean isAlive() {
		return alive;
	}

	public synchronized void setAlive(boolean alive) {
		this.alive = alive;
	}

	public Gcu_MS getGcu_ms() {
		return gcu_ms;
	}

	public void setGcu_ms(Gcu_MS gcu_ms) {
		this.gcu_ms = gcu_ms;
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
		IDsQueue<Integer> q = getGcu_ms().getMapper().getAvailableServersQueue();

		while (isAlive()) {

			if (!q.isEmpty()) {
				int serverID = q.peak();

				server = getGcu_ms().getMapper().getServersTable().get(serverID);

				if (server.getNumberOfActiveJobs() != 0) { // server busy
					continue;
				}

				if (getGcu_ms().getMapper().getServersTable().isServerDown(serverID)) { // server down
					continue;
				}

				Object obj = getGcu_ms().sendJobForServer(serverID);
				// A null Job means no job was sent. The loop then waits 30 ms, and an interrupt
				// returns only after stopThread has cleared the flag.
				if (obj == null) { // no job could be sent

					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						if (!isAlive()) {
							return;
						}
					}
				}

			} else// servers queue is empty
			{
				// With no available servers the loop polls every 30 ms. An interrupt here is only
				// printed, and the loop condition then decides whether to continue.
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}

}
