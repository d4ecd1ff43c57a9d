/*
 * Keeps a time-ordered list of pending checks for failed servers and, on a background thread,
 * sleeps until the earliest check is due. add inserts a node in order and interrupts the thread
 * when that node becomes the new head, so the sleep is recomputed. When a due server is no longer
 * failing according to Adjuster, the servers table, the mapping scheme and the available-servers
 * queue are told that it is up, and its node is removed. Otherwise the same head is checked again
 * later. add, peek, remove and the sleep update each lock the announcer.
 */
package mapping;

import adjusting.Adjuster;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import mapping.data.Server;

// Wakes up at the scheduled times of failed servers and declares a server up
// again once it is no longer suffering from a failure.

public class EndOfFailureAnnouncer implements Runnable, Serializable {

	private static final long serialVersionUID = 9190446048851505684L;

	/**
	 * Sorted by time, earliest first; the head decides how long run sleeps.
	 */
	private LinkedList<TimeNodeForServers> list = new LinkedList<EndOfFailureAnnouncer.TimeNodeForServers>();
	private long currentSleepTime;
	private boolean alive = true;
	private Mapper mapper;
	private final long DEFAULT_SLEEP_TIME = 5 * 1000; // every 5 sec.
	
	private Thread thisThread;

	public EndOfFailureAnnouncer(Mapper mapper) {
		this.setMapper(mapper);
	}

	public synchronized long getCurrentSleepTime() {
		return currentSleepTime;
	}

	public synchronized void setCurrentSleepTime(long currentSleepTime) {
		this.currentSleepTime = currentSleepTime;
	}

	public synchronized boolean isAlive() {
		return alive;
	}

	public synchronized void setAlive(boolean alive) {
		this.alive = alive;
	}

	public Mapper getMapper() {
		return mapper;
	}

	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}

	public synchronized void add(double AfterInMinutes, Server server) {
		add(new TimeNodeForServers(AfterInMinutes, server));
	}

	private void add(TimeNodeForServers node) {
		if (list.isEmpty()) {
			list.add(node);
			if (thisThread != null)
				thisThread.interrupt();

			return;
		}
		for (int i = 0; i < list.size(); i++) {
			// A strict before keeps a node with an equal time after the existing ones. A node
			// later than every entry falls through to the append below.
			if (node.time.before(list.get(i).time)) {
				list.add(i, node);

				// Only a new head changes when the thread must wake, so inserts further back do
				// not interrupt it.
				if (i == 0 && thisThread != null) {
					thisThread.interrupt();
				}
				return;
			}

		}

		list.add(node);

	}

	public void startThread() {
		thisThread = new Thread(this);
		thisThread.start();

	}

	public void stopThread() {
		setAlive(false);
		thisThread.interrupt();
		thisThread = null;

	}

	public void print() {

		System.out.println("Size: " + list.size());
		System.out.println("now: "
				+ new GregorianCalendar().getTime().toString() + "\n");

		for (int i = 0; i < list.size(); i++) {
			System.out.println(list.get(i).toString());
		}
	}

	@Override
	public void run() {

		upDateCurrentSleepTime();

		System.out.println("EndOfFailureAnnouncer.run: Started");

		while (isAlive()) {

			try {
				// An interrupt here comes either from stopThread or from add placing an earlier
				// head.
				Thread.sleep(getCurrentSleepTime());
			} catch (InterruptedException e) {

				System.err.println("EndOfFailureAnnouncer.run: Interupted");
				if (!isAlive())
					return;
				else {
					upDateCurrentSleepTime();
					continue;
				}
			}
			// the head is taken under the lock that add takes, and only that node is removed
			TimeNodeForServers head = peek();
			if (head == null) {
				continue;
			}
			GregorianCalendar currentTime = new GregorianCalendar();
			Server server = head.server;

			boolean up = !Adjuster.isServerSufferingFromAFailure(currentTime,
					server);

			if (up) {

				System.err.println("EndOfFailureAnnouncer: Server: "
						+ server.getHostName() + " is declared UP");
				getMapper().getServersTable().setServerDown(server.getIndex(),
						false);

				// clear its jobs count.
				// set to Zero.
				getMapper().getServersTable().clearServerActiveJobsNumber(
						server.getIndex());

				// notify mapping scheme
				getMapper().getMappingScheme()
						.serverIsUp(server.getIndex());

				// remove its nodes

				remove(head);

				// return it back to available servers.
				getMapper().getAvailableServersQueue().enqueue(
						server.getIndex());
				upDateCurrentSleepTime();
			} else {
				// The head stays in place. Because its time has already passed, the sleep update
				// falls back to 1000 ms, so the server is rechecked about once a second.
				System.err
						.println("EndOfFailureAnnouncer. System is stilldown");
				upDateCurrentSleepTime();
			}

		}

	}

	private synchronized TimeNodeForServers peek() {
		return list.peekFirst();
	}

	private synchronized void remove(TimeNodeForServers node) {
		list.remove(node);
	}

	/**
	 * Sleep is the time left until the head is due, or 1000 ms if that time has passed, or 5000 ms
	 * when the list is empty.
	 */
	private synchronized void upDateCurrentSleepTime() {
		if (list.isEmpty()) {
			setCurrentSleepTime(DEFAULT_SLEEP_TIME);
		} else {
			long sleepTime = list.get(0).time.getTimeInMillis()
					- new GregorianCalendar().getTimeInMillis();

			if (sleepTime < 0)
				sleepTime = 1000;
			setCurrentSleepTime(sleepTime);
		}
	}

	public static class TimeNodeForServers {

		GregorianCalendar time;
		Server server;

		public TimeNodeForServers(GregorianCalendar cal, Server server) {
			this.time = cal;
			this.server = server;
		}

		/**
		 * Whole minutes and the fraction are added separately because Calendar.add takes ints. A
		 * value of 2.5 adds 30 seconds and 2 minutes; truncation makes 1.999 add 59 seconds and 1
		 * minute.
		 */
		public TimeNodeForServers(double AfterInMinutes, Server server) {
			// pick the current time
			this.time = new GregorianCalendar();
			// then add value in minutes
			this.time.add(Calendar.SECOND,
					(int) ((AfterInMinutes - Math.floor(AfterInMinutes)) * 60));
			this.time.add(Calendar.MINUTE, (int) Math.floor(AfterInMinutes));
			this.server = server;
		}

		@Override
		public String toString() {

			return "Server: " + server.getHostName() + " at "
					+ time.getTime().toString();

		}
	}

}
