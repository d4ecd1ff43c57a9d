package pulling.executing;

import java.io.Serializable;

/**
 * This is the abstract class for what runs on the Server side, this is the code
 * on a execution server that described the interface for any execution server.
 * since it is an abstract class- there must be someone implement the actual
 * Executer.
 * 
 * 
 */
public abstract class ServerSideExecuter implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int NOT_IMPLEMENTED = -10;

    public ServerSideExecuter() {
    }

    /**
     * Sets the Availability of the executer
     * Made for IdleSharing Method
     */
    public abstract void setAvailability(double avail);
    /**
     * Starts A running Executer.
     */
    public abstract void startExecuter();

    /**
     * Stops a running executer
     */
    public abstract void stopExecuter();

    /**
     * Submits a loop job to be executed.
     * 
     * @param workingDirectory
     *            Working directory that contains everything needed to run the
     *            job.
     * @param iterations
     *            Number of iterations to execute the job.
     * @return The Job ID of the submitted object
     */
    public abstract long submitLoopJob(String hostName, String password, String workingDirectory, long iterations, double ratio);

    /**
     * Stops a job
     */
    public abstract long stopJob(long jobID, String hostname, String password);

    public abstract long deleteJob(long jobID, String hostname, String password);

    public abstract double getPercentageDone(long jobID, String hostname, String password);

    public abstract double getDateSubmitted(long jobID, String hostname, String password);

    public abstract String getDateStarted(long jobID, String hostname, String password);

    public abstract String getDateStopped(long jobID, String hostname, String password);

    public abstract String getJobStatus(long jobID, String hostname, String password);

}
