/*
 * Holds one job through its life: its ids and class, its server, and four timestamps set as it is
 * submitted, sent, started and done. The server, the times and the time-out flag are read and
 * written under the object's lock, while the ids, class and execution time are plain fields. The
 * status is worked out from which times are set. The time differences return TIME_NOT_KNOWN when
 * either end is missing.
 */
package mapping.data;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * One submitted job: its class, execution time, the server it went to and the times of its life.
 */
public class Job implements Serializable {

	private static final long serialVersionUID = 2370291458870034216L;
	/**
	 * Returned by the time differences when a time is missing; far below
	 * -JobsTable.CLOCK_DIFFERENCE_TOLARNCE, so the averages skip the job.
	 */
	public static final double TIME_NOT_KNOWN = -1000000.0;

	/**
	 * The job ID. It stays 0 until setIndex is called.
	 */
	private long index;
	private long secondaryID;
	private int jobClassID;
	/**
	 * In milliseconds, as toString prints it.
	 */
	private long executionTime;
	private Server server;
	private GregorianCalendar timeSubmitted;
	private GregorianCalendar timeSent;
	private GregorianCalendar timeStarted;
	private GregorianCalendar timeDone;
	private boolean timedOut = false;

	public Job(int jobClassID, long executionTime) {
		setJobClassID(jobClassID);
		setexecutionTime(executionTime);
	}

	public long getIndex() {
		return index;
	}

	public void setIndex(long index) {
		this.index = index;
	}

	public long getSecondaryID() {
		return secondaryID;
	}

	public void setSecondaryID(long secondaryID) {
		this.secondaryID = secondaryID;
	}

	public int getJobClassID() {
		return jobClassID;
	}

	public void setJobClassID(int jobClassID) {
		this.jobClassID = jobClassID;
	}

	public long getexecutionTime() {
		return executionTime;
	}

	public void setexecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	public synchronized Server getServer() {
		return server;
	}

	public synchronized void setServer(Server server) {
		this.server = server;
	}

	public synchronized GregorianCalendar getTimeSubmitted() {
		return timeSubmitted;
	}

	public synchronized void setTimeSubmitted(GregorianCalendar timeSubmitted) {
		this.timeSubmitted = timeSubmitted;
	}

	public synchronized GregorianCalendar getTimeSent() {
		return timeSent;
	}

	public synchronized void setTimeSent(GregorianCalendar timeSent) {
		this.timeSent = timeSent;
	}

	public synchronized GregorianCalendar getTimeStarted() {
		return timeStarted;
	}

	public synchronized void setTimeStarted(GregorianCalendar timeStarted) {
		this.timeStarted = timeStarted;
	}

	public synchronized GregorianCalendar getTimeDone() {
		return timeDone;
	}

	public synchronized void setTimeDone(GregorianCalendar timeDone) {
		this.timeDone = timeDone;
	}

	public synchronized boolean isTimedOut() {
		return timedOut;
	}

	public synchronized void setTimedOut(boolean timedOut) {
		this.timedOut = timedOut;
	}

	/**
	 * "Done" once done, else "Timed-out" once timed out, else the latest of "Started", "Sent" and
	 * "Queued".
	 */
	public synchronized String getStatus() {
		// The checks run in this order, so a job that timed out and then finished reports Done,
		// and a job that started and then timed out reports Timed-out.
		if (getTimeDone() != null)
			return "Done";
		if (isTimedOut())
			return "Timed-out";
		if (getTimeStarted() != null)
			return "Started";
		if (getTimeSent() != null)
			return "Sent";
		return "Queued";
	}

	private static double millisBetween(GregorianCalendar from, GregorianCalendar to) {
		// With either time missing, the result is the marker, not a difference.
		if (from == null || to == null)
			return TIME_NOT_KNOWN;
		// For example, sent at 10:00:00.000 and started at 10:00:02.500 gives 2500.0. A negative
		// difference is returned unchanged.
		return to.getTimeInMillis() - from.getTimeInMillis();
	}

	public double getTimeBetweenSubmissionTimeAndDoneTimeInSeconds() {
		double millis = millisBetween(getTimeSubmitted(), getTimeDone());
		// The marker check comes before the division, so a missing time stays -1000000 instead of
		// becoming -1000 seconds.
		return millis == TIME_NOT_KNOWN ? TIME_NOT_KNOWN : millis / 1000.0;
	}

	public double getTimeBetweenSubmissionTimeAndSentTimeInMilliSeconds() {
		// Unlike the other two differences, this one stays in milliseconds.
		return millisBetween(getTimeSubmitted(), getTimeSent());
	}

	/**
	 * Start minus sent.
	 */
	public double getTimeBetweenStartTimeAndSentTimeInSeconds() {
		double millis = millisBetween(getTimeSent(), getTimeStarted());
		// A known gap of 2500 ms becomes 2.5 seconds.
		return millis == TIME_NOT_KNOWN ? TIME_NOT_KNOWN : millis / 1000.0;
	}

	@Override
	public String toString() {
		// For example: "Job 7 (class 2, 3000 ms): Sent".
		return "Job " + getIndex() + " (class " + getJobClassID() + ", " + getexecutionTime()
				+ " ms): " + getStatus();
	}
}
