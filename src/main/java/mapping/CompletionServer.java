/*
 * Receives job-completion reports over TCP, corrects their times for the sender's clock offset and
 * passes each accepted completion to the mapper. run binds the port once. For each connection it
 * reads '#'-separated fields in a fixed order: sender timestamp, server ID, server address, job
 * ID, secondary job ID, start date and end date. When artificial failures are active, a completion
 * is discarded if it comes from a host other than the one the jobs table holds for the job, or if
 * Adjuster reports a failure between its dates. Closing the socket in stopServer ends a blocked
 * accept.
 */
package mapping;

import adjusting.Adjuster;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import logging.Event;
import logging.Logger;

public class CompletionServer implements Runnable {

	private boolean alive = true;
	private int completionServerPort = 37931;
	private Mapper mapper;
	private Thread thisThread;
	/**
	 * Offsets whose absolute value exceeds this many milliseconds are logged; smaller offsets are
	 * still applied to the dates but are not logged.
	 */
	private static final int NOTICALBE_DIFFERENCE_IN_TIME = 3000; // millis.
	private Logger completionEventsLogger;
	private Logger failuresLogger;

	public CompletionServer(Mapper mapper) {
		this.mapper = mapper;
		setCompletionEventsLogger(new Logger("completionServer"));
		setFailuresLogger(new Logger("failureServer"));
	}

	public synchronized boolean isAlive() {
		return alive;
	}

	public synchronized void setAlive(boolean alive) {
		this.alive = alive;
	}

	public synchronized int getCompletionServerPort() {
		return completionServerPort;
	}

	public void setCompletionServerPort(int completionServerPort) {
		this.completionServerPort = completionServerPort;
	}

	public Mapper getMapper() {
		return mapper;
	}

	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}

	public Logger getCompletionEventsLogger() {
		return completionEventsLogger;
	}

	public void setCompletionEventsLogger(Logger completionEventsLogger) {
		this.completionEventsLogger = completionEventsLogger;
	}

	public Logger getFailuresLogger() {
		return failuresLogger;
	}

	public void setFailuresLogger(Logger failuresLogger) {
		this.failuresLogger = failuresLogger;
	}

	public void startServer() {
		thisThread = new Thread(this);
		thisThread.start();
	}

	public void stopServer() {
		boolean wasAlive = isAlive();
		setAlive(false);
		if (wasAlive) {
			thisThread.interrupt();
			thisThread = null;
			// closing the socket ends a waiting accept and frees the port
			if (serverSocket != null)
				try {
					serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Parses the 'yyyy-MM-dd HH:mm:ss Z' pattern, where Z is a numeric zone offset such as +0100.
	 * A parse failure is rethrown as IllegalArgumentException so that run's catch drops the
	 * message.
	 */
	private GregorianCalendar convertToCal(String dateString) {
		Date date = null;
		try {
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
			date = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e);
		}
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);

		return cal;
	}

	/**
	 * Same parse, then shifts the result by millis. run passes the clock offset here, which moves
	 * the sender's times onto this machine's clock.
	 */
	private GregorianCalendar convertToCalAndAdd(String dateString, long millis) {
		Date date = null;
		try {
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
			date = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e);
		}
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.MILLISECOND, (int) millis);
		return cal;
	}

	ServerSocket serverSocket = null;
	Socket socket = null;
	DataInputStream in = null;

	public void run() {
		setAlive(true);
		int serverID = 0;
		String serverAddress = new String();
		long jobID = 0;
		long jobSecondaryID = 0;
		String dateStarted = new String();
		String dateDone = new String();
		String timeStamp = new String();
		long differenceInTime = 0;

		try {
			serverSocket = new ServerSocket(getCompletionServerPort());
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		while (isAlive()) {
			// initialization
			serverID = 0;
			serverAddress = "";
			jobID = 0;
			jobSecondaryID = 0;
			dateStarted = "";
			dateDone = "";
			timeStamp = "";

			try {

				socket = serverSocket.accept();
				if (!isAlive()) {
					return;
				}
				in = new DataInputStream(socket.getInputStream());
				GregorianCalendar current = new GregorianCalendar();

				int r = 0;
				int c = 0;

				// fields are separated by '#'
				while (((r = in.read()) != -1) && (r != '#'))
					timeStamp += (char) r;

				GregorianCalendar timeStampCal = convertToCal(timeStamp);
				// Positive when the sender's clock is behind. For example, a timestamp 5000 ms
				// older than now gives 5000, which exceeds 3000. It is logged as 5 seconds through
				// integer division, and both dates are later moved 5 s forward.
				differenceInTime = current.getTimeInMillis()
						- timeStampCal.getTimeInMillis();

				// Characters below '0' are skipped, so '1 2' yields 12.
				while (((r = in.read()) != -1) && (r != '#'))
					if ((c = ((char) r) - '0') >= 0)
						serverID = (10 * serverID) + c;

				while (((r = in.read()) != -1) && (r != '#'))
					serverAddress += (char) r;

				if (Math.abs(differenceInTime) > NOTICALBE_DIFFERENCE_IN_TIME) {
					getCompletionEventsLogger().log(
							serverAddress + " has a difference of "
									+ differenceInTime / 1000 + " sconds.");
				}

				// Digits accumulate from left to right with no skip: '42' gives 0*10+4=4, then
				// 4*10+2=42.
				while (((r = in.read()) != -1) && (r != '#'))
					jobID = (10 * jobID) + ((char) r) - '0';

				while (((r = in.read()) != -1) && (r != '#'))
					jobSecondaryID = (10 * jobSecondaryID) + ((char) r) - '0';

				while (((r = in.read()) != -1) && (r != '#'))
					dateStarted += (char) r;

				while (((r = in.read()) != -1) && (r != '#'))
					dateDone += (char) r;

				// both dates must read before the completion is used
				convertToCal(dateStarted);
				// Parsing here sends a bad date into the catch. The later conversions in the
				// failure check sit outside any try, so they rely on this check having passed.
				convertToCal(dateDone);
			} catch (IOException | IllegalArgumentException e1) {
				// stopServer closes the socket, which ends a waiting accept with an exception
				if (!isAlive())
					return;
				// The finally block still closes the stream and the socket before continue moves
				// on to the next connection.
				e1.printStackTrace();
				// an unreadable completion is dropped
				continue;
			} finally {
				// close in
				if (in != null)
					try {
						in.close();
					} catch (IOException e1) {

						e1.printStackTrace();
					}
				// close socket
				if (socket != null)
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

			}

			// Both nested branches apply only when artificial failures are active; otherwise every
			// parsed completion goes straight to jobIsDone.
			if (getMapper().isArtificialFailuresActive())
				if (!getMapper().getJobsTable().getJobHostName(jobID)
						.equalsIgnoreCase(serverAddress)) {
					System.out.println("CompletionServer Job Hostname: "
							+ getMapper().getJobsTable()
									.getJobHostName(jobID));
					System.out.println(serverAddress);
					continue;
				} else if (Adjuster.didAFailureHappen(convertToCal(dateStarted),
						convertToCal(dateDone),
						getMapper().getServer(serverID))) {
					// The completion is written to the failures log, and jobIsDone is skipped for
					// it.
					getFailuresLogger().log(
							"Server "
									+ serverAddress
									+ " failed between \t "
									+ dateStarted
									+ "\t"
                                    + dateDone);

					System.err.println("CompletionServer.run(): A failure happen in server: "
							+ serverAddress);
					continue;
				}

			try {
				// Both dates are shifted by the clock offset. Any exception from the mapper drops
				// this completion without logging the done event.
				getMapper()
						.jobIsDone(
								serverID,
								jobID,
								convertToCalAndAdd(dateStarted,
										differenceInTime),
								convertToCalAndAdd(dateDone, differenceInTime));
			} catch (Exception ex) {
				ex.printStackTrace();
				continue;
			}

			getCompletionEventsLogger().logEvent(
					new Event("Job is done.", jobID));
		}

	}

}
