/*
 * Abstract, serializable contract for starting an executer, handing a loop job to a host by server
 * ID and job ID, and then stopping, deleting or querying that job by job ID and host name.
 */
package executing;

import java.io.Serializable;

public abstract class MapperSideExecuter implements Serializable{

	private static final long serialVersionUID = 395486745983649674L;
	public static final int NOT_IMPLEMENTED =-10;

	
	public abstract void startExecuter();
	public abstract long submitLoopJob(String Hostname,int serverID, long jobID,long CBE_ms,double Ratio);
	public abstract long stopJob(long jobID,String hostname);
	public abstract long deleteJob(long jobID,String hostname);
	public abstract double getPercentageDone(long jobID,String hostname);
	public abstract String getDateStarted(long jobID,String hostname);
	public abstract String getDateStopped(long jobID,String hostname);
	public abstract String getJobStatus(long jobID,String hostname);
}
