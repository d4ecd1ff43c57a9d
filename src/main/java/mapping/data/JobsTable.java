/*
 * Holds submitted jobs under sequential ids starting at 1 and stamps each job's submission time
 * when it is added. Each change made through the setters is passed to one optional
 * JobsTableListener, so a listener can mirror the table. Per-job getters and setters look a job up
 * by id and delegate to it. The statistics methods average per-job intervals over ids 1 through
 * size(), optionally filtered by job class and by timed-out state. Small negative intervals from
 * clock differences between scheduler and server are clamped first. saveToFile writes the same
 * jobs as tab-separated text.
 */
package mapping.data;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class JobsTable extends Hashtable<Long, Job>{
	
	private static final long serialVersionUID = -3000311390159709455L;
	/**
	 * Next id to assign. Only addJob advances it, so ids follow insertion order.
	 */
	private long jobID = 1;
	/**
	 * Only one listener is kept, and a later addJobsTableListener call replaces it. With none set,
	 * the setters just update the job.
	 */
	private JobsTableListener listener;

	public JobsTable(int initialCapacity){
		super(initialCapacity);
	}
	
	/**
	 * The listener receives an empty server name here, whatever server the job holds.
	 */
	public void addJob(Job job){
		job.setIndex(jobID++);
		job.setTimeSubmitted(new GregorianCalendar());
		put(job.getIndex(), job);
		if (listener != null)
			listener.jobHasBeenAdded(job.getIndex(), job.getSecondaryID(), job.getJobClassID(), "", 
				job.getTimeSubmitted(), job.getTimeSent(), job.getTimeStarted(), job.getTimeDone(), job.getStatus(),
				job.isTimedOut());
	}
	
	public void printAll(){
		System.out.println(this.toString());
	}
	
	/**
	 * Like the other per-id getters below, throws NullPointerException when no job has the given
	 * id.
	 */
	public boolean isJobTimedOut(long l){
		return get(l).isTimedOut();
	}
	
	/**
	 * A timed-out job waiting to be sent again has no server, and so an empty host name.
	 */
	public String getJobHostName(long l){
		Server server = get(l).getServer();
		return server == null ? "" : server.getHostName();
	}
	
	public long getJobIndex(long l){
		return get(l).getIndex();
	}

	public long getJobSecondaryID(long l) {
		return get(l).getSecondaryID();
	}
	
	public int getJobClassID(long l){
		return get(l).getJobClassID();
	}

	public long getJobexecutionTime(long l){
		return get(l).getexecutionTime();
	}
	
	public Server getJobServer(long l) {
		return get(l).getServer();
	}
	
	public String getJobStatus(long l){
		return get(l).getStatus();
	}
	
	public GregorianCalendar getJobTimeSubmitted(long l){
		return get(l).getTimeSubmitted();
	}
	
	public GregorianCalendar getJobTimeSent(long l){
		return get(l).getTimeSent();
	}
	
	public GregorianCalendar getJobTimeStarted(long l){
		return get(l).getTimeStarted();
	}
	
	public GregorianCalendar getJobTimeDone(long l){
		return get(l).getTimeDone();
	}
	
	public boolean getJobIsTimedOut(long l){
		return get(l).isTimedOut();
	}
	
	/**
	 * Each setter updates the job first and then notifies the listener, so a listener reading the
	 * table sees the new value.
	 */
	public void setJobSecondaryID(long id, long secondID){
		get(id).setSecondaryID(secondID);
		if (listener != null)
			listener.secondaryIDHasBeenChanged(id, secondID);
	}
	
	public void setJobClassID(long id, int classID){
		get(id).setJobClassID(classID);
		if (listener != null)
			listener.jobClassIDHasBeenChanged(id, classID);
	}
	
	/**
	 * A null server clears the job's assignment, and the listener then gets an empty name and
	 * server id -1.
	 */
	public void setJobServer(long id, Server server){
		get(id).setServer(server);
		if (listener != null){	
			if (server != null){
				listener.serverNameHasBeenChanged(id, server.getHostName());
				listener.serverIDHasBeenChanged(id, server.getIndex());
			}else{
				listener.serverNameHasBeenChanged(id, "");
				listener.serverIDHasBeenChanged(id, -1);
			}
		}
	}
	
	public void setJobTimeSubmitted(long id, GregorianCalendar cal){
		get(id).setTimeSubmitted(cal);
		if (listener != null)
			listener.timeSubmittedHasBeenChanged(id, cal);
	}
	
	/**
	 * The status is read after the time is stored, so the listener gets the status as it stands
	 * after the change. The started and done setters work the same way.
	 */
	public void setJobTimeSent(long id, GregorianCalendar cal){
		get(id).setTimeSent(cal);
		if (listener != null){
			listener.timeSentHasBeenChanged(id, cal);
			listener.statusHasBeenChanged(id, getJobStatus(id));
		}
	}
	
	public void setJobTimeStarted(long id, GregorianCalendar cal){
		get(id).setTimeStarted(cal);
		if (listener != null){
			listener.timeStartedHasBeenChanged(id, cal);
			listener.statusHasBeenChanged(id, getJobStatus(id));
		}
	}
	
	public void setJobTimeDone(long id, GregorianCalendar cal){
		get(id).setTimeDone(cal);
		if (listener != null){
			listener.timeDoneHasBeenChanged(id, cal);
			listener.statusHasBeenChanged(id, getJobStatus(id));
		}
	}
	
	/**
	 * While a job is timed out, the listener is shown the fixed status Timed-out. Clearing the
	 * flag sends the job's own status again.
	 */
	public void setTimedOut(long id, boolean timedOut){
		get(id).setTimedOut(timedOut);
		if (listener != null){
			listener.timedOutStatusChanged(id, timedOut);
			listener.statusHasBeenChanged(id, timedOut ? "Timed-out" : getJobStatus(id));
		}
	}
	
	public void addJobsTableListener(JobsTableListener listener){
		this.listener = listener;
	}
	
	/* returns the average time between submission and done (the actual sent and done are affected by clock difference
	* between the scheduler and server
	*/ 
	public static int CLOCK_DIFFERENCE_TOLARNCE = 3; //seconds
	/**
	 * Intervals below minus the tolerance are dropped, and those between it and zero count as
	 * zero. For example, 5 s, -2 s and -10 s give (5 + 0) / 2 = 2.5 s. Timed-out jobs are skipped,
	 * and with no job left 0/0 gives NaN. Walking ids 1 to size() covers every job only while ids
	 * stay contiguous.
	 */
	public double getResponseTimeInSeconds(){
		double sum = 0.0;
		double count = 0.0;
		for (long i=1; i<=this.size(); i++)
			if ((this.get(i) != null) && !this.get(i).isTimedOut()){
				double time = this.get(i).getTimeBetweenSubmissionTimeAndDoneTimeInSeconds();
				if (time >= -1*CLOCK_DIFFERENCE_TOLARNCE){
					if (time < 0)
						time = 0;
					sum += time;
					count++;
				}
			}
		return (sum / count);
	}
	
	/* returns the average time between submission and done (the actual sent and done are affected by clock difference
	* between the scheduler and server
	*/ 
	public double getResponseTimeInSecondsIncludingTimedOut(){
		double sum = 0.0;
		double count = 0.0;
		for (long i=1; i<=this.size(); i++)
			if ((this.get(i) != null)){
				double time = this.get(i).getTimeBetweenSubmissionTimeAndDoneTimeInSeconds();
				if (time >= -1*CLOCK_DIFFERENCE_TOLARNCE){
					if (time < 0)
						time = 0;
					sum += time;
					count++;
				}
			}
		return (sum / count);
	}
	
	// returns the average time between submission and sent (the actual sent and done are affected by clock difference
	// between the scheduler and server
	public double getSchedulingDelayInMilliSeconds(){
		double sum = 0.0;
		double count = 0.0;
		for (long i=1; i<=this.size(); i++)
			if ((this.get(i) != null) && !this.get(i).isTimedOut()){
				double time = this.get(i).getTimeBetweenSubmissionTimeAndSentTimeInMilliSeconds();
				if (time >= -1*CLOCK_DIFFERENCE_TOLARNCE * 1000){
					if (time < 0)
						time = 0;
					sum += time;
					count++;
				}
			}
		return (sum / count);
	}
	
	// returns the average time between submission and sent (the actual sent and done are affected by clock difference
	// between the scheduler and server
	public double getSchedulingDelayInMilliSecondsIncludingTimedOut(){
		double sum = 0.0;
		double count = 0.0;
		for (long i=1; i<=this.size(); i++)
			if ((this.get(i) != null)){
				double time = this.get(i).getTimeBetweenSubmissionTimeAndSentTimeInMilliSeconds();
				if (time >= -1*CLOCK_DIFFERENCE_TOLARNCE * 1000){
					if (time < 0)
						time = 0;
					sum += time;
					count++;
				}
			}
		return (sum / count);
	}
	
	// returns the average time between sent and start (the actual started and done are affected by clock difference
	// between the scheduler and server
	public double getCommunicationDelayInSeconds(){
		double sum = 0.0;
		double count = 0.0;
		for (long i=1; i<=this.size(); i++)
			if ((this.get(i) != null) && !this.get(i).isTimedOut()){
				double time = this.get(i).getTimeBetweenStartTimeAndSentTimeInSeconds();
				if (time >= -1*CLOCK_DIFFERENCE_TOLARNCE){
					if (time < 0)
						time = 0;
					sum += time;
					count++;
				}
			}
		return (sum / count);
	}
	
	// returns the average time between sent and start (the actual started and done are affected by clock difference
	// between the scheduler and server
	public double getCommunicationDelayInSecondsIncludingTimedOut(){
		double sum = 0.0;
		double count = 0.0;
		for (long i=1; i<=this.size(); i++)
			if ((this.get(i) != null)){
				double time = this.get(i).getTimeBetweenStartTimeAndSentTimeInSeconds();
				if (time >= -1*CLOCK_DIFFERENCE_TOLARNCE){
					if (time < 0)
						time = 0;
					sum += time;
					count++;
				}
			}
		return (sum / count);
	}
	
	//return average values for all jobs with job class id
	public double getResponseTimeInSeconds(int jobClassID){
		double sum = 0.0;
		double count = 0.0;
		for (long i=1; i<=this.size(); i++)
			if ((this.get(i) != null) && !this.get(i).isTimedOut() && this.get(i).getJobClassID() == jobClassID){
				double time = this.get(i).getTimeBetweenSubmissionTimeAndDoneTimeInSeconds();
				if (time >= -1*CLOCK_DIFFERENCE_TOLARNCE){
					if (time < 0)
						time = 0;
					sum += time;
					count++;
				}
			}
		return (sum / count);
	}
	
	//return average values for all jobs with job class id
	public double getResponseTimeInSecondsIncludingTimedOut(int jobClassID){
		double sum = 0.0;
		double count = 0.0;
		for (long i=1; i<=this.size(); i++)
			if ((this.get(i) != null) && this.get(i).getJobClassID() == jobClassID){
				double time = this.get(i).getTimeBetweenSubmissionTimeAndDoneTimeInSeconds();
				if (time >= -1*CLOCK_DIFFERENCE_TOLARNCE){
					if (time < 0)
						time = 0;
					sum += time;
					count++;
				}
			}
		return (sum / count);
	}
	
	//return average values for all jobs with job class id
	public double getSchedulingDelayInMilliSeconds(int jobClassID){
		double sum = 0.0;
		double count = 0.0;
		for (long i=1; i<=this.size(); i++)
			if ((this.get(i) != null) && !this.get(i).isTimedOut() && this.get(i).getJobClassID() == jobClassID){
				double time = this.get(i).getTimeBetweenSubmissionTimeAndSentTimeInMilliSeconds();
				if (time >= -1*CLOCK_DIFFERENCE_TOLARNCE * 1000){
					if (time < 0)
						time = 0;
					sum += time;
					count++;
				}
			}
		return (sum / count);
	}
	
	//return average values for all jobs with job class id
	public double getSchedulingDelayInMilliSecondsIncludingTimedOut(int jobClassID){
		double sum = 0.0;
		double count = 0.0;
		for (long i=1; i<=this.size(); i++)
			if ((this.get(i) != null) && this.get(i).getJobClassID() == jobClassID){
				double time = this.get(i).getTimeBetweenSubmissionTimeAndSentTimeInMilliSeconds();
				if (time >= -1*CLOCK_DIFFERENCE_TOLARNCE * 1000){
					if (time < 0)
						time = 0;
					sum += time;
					count++;
				}
			}
		return (sum / count);
	}
	
	//return average values for all jobs with job class id
	public double getCommunicationDelayInSeconds(int jobClassID){
		double sum = 0.0;
		double count = 0.0;
		for (long i=1; i<=this.size(); i++)
			if ((this.get(i) != null) && !this.get(i).isTimedOut() && this.get(i).getJobClassID() == jobClassID){
				double time = this.get(i).getTimeBetweenStartTimeAndSentTimeInSeconds();
				if (time >= -1*CLOCK_DIFFERENCE_TOLARNCE){
					if (time < 0)
						time = 0;
					sum += time;
					count++;
				}
			}
		return (sum / count);
	}
	
	//return average values for all jobs with job class id
	public double getCommunicationDelayInSecondsIncludingTimedOut(int jobClassID){
		double sum = 0.0;
		double count = 0.0;
		for (long i=1; i<=this.size(); i++)
			if ((this.get(i) != null) && this.get(i).getJobClassID() == jobClassID){
				double time = this.get(i).getTimeBetweenStartTimeAndSentTimeInSeconds();
				if (time >= -1*CLOCK_DIFFERENCE_TOLARNCE){
					if (time < 0)
						time = 0;
					sum += time;
					count++;
				}
			}
		return (sum / count);
	}
	
	/**
	 * Writes a header and one tab-separated row for each id from 1 to size(). Dates use
	 * day/month/year with 24-hour time, and unset sent, started or done dates are left blank.
	 */
	public void saveToFile(String fileName){
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String dateSentString, dateStartedString, dateDoneString, timedOut, hostname="", serverID="";
		GregorianCalendar dateSent, dateStarted, dateDone;
		BufferedWriter writer = null;
		try {
			// FileWriter replaces any existing file of that name.
			writer = new BufferedWriter(new FileWriter(fileName));
			writer.append("Job ID\tSecondary ID\tJob Class ID\tServer\tServer ID\tDate Submitted\tDate Sent\t"
					+ "Date Started\tDate Done\tJob Status\tT/O\n");
		} catch (IOException e1) {
			e1.printStackTrace();
			// If the file could not be opened there is nothing to write to, so the method returns
			// with no output.
			if (writer == null)
				return;
		}		
		// Rows use id i+1 because ids start at 1.
		for (long i=0; i<this.size(); i++){
			dateSent = this.getJobTimeSent(i+1);
			if (dateSent == null)
				dateSentString = "";
			else
				dateSentString = formatter.format(dateSent.getTime());
			dateStarted = this.getJobTimeStarted(i+1);
			if (dateStarted == null)
				dateStartedString = "";
			else
				dateStartedString = formatter.format(dateStarted.getTime());
			dateDone = this.getJobTimeDone(i+1);
			if (dateDone == null)
				dateDoneString = "";
			else
				dateDoneString = formatter.format(dateDone.getTime());
			if (this.getJobIsTimedOut(i+1))
				timedOut = "Yes";
			else
				timedOut = "No";
			hostname = "";
			serverID = "";
			// jobs without a server leave these columns empty
			try{
				hostname = this.getJobServer(i+1).getHostName();
				serverID = this.getJobServer(i+1).getIndex()+"";
			}catch(NullPointerException ex){}
			
			try {
				// The submission time is formatted without a null check, so it relies on addJob
				// having set it.
				writer.append(this.getJobIndex(i+1)+"\t"+
						this.getJobSecondaryID(i+1)+"\t"+
						this.getJobClassID(i+1)+"\t"+
						hostname+"\t"+ serverID +"\t"+
						formatter.format(this.getJobTimeSubmitted(i+1).getTime())+"\t"+
						dateSentString+"\t"+
						dateStartedString+"\t"+
						dateDoneString +"\t"+
						this.getJobStatus(i+1)+"\t"+
						timedOut+"\n");
			} catch (IOException e) {
				// A failed row is reported, and the loop moves on to the next job.
				e.printStackTrace();
			}
		}
		if (writer != null){
			try {
				// Flushing and then closing releases the file. An error here is only printed.
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Counts timed-out jobs of one class. Unlike the averages it has no null check, so every id
	 * from 1 to size() must be present.
	 */
	public int getTimeOutedJobsCount(int jobClassID){
		int count = 0;
		for (long i=1; i<=this.size(); i++)	
			if (this.get(i).getJobClassID() == jobClassID && this.get(i).isTimedOut())
				count++;
		return count;
	}
	public int getTimeOutedJobsCount(){
		int count = 0;
		for (long i=1; i<=this.size(); i++)	
			if (this.get(i).isTimedOut())
				count++;
		return count;
	}

	/**
	 * Prints the current time in the same pattern saveToFile uses for dates.
	 */
	public static void main(String[] args){
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		GregorianCalendar cal = new GregorianCalendar();
		System.out.print(formatter.format(cal.getTime()));
	}
	
}
