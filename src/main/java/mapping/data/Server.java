/*
 * Keeps the state the mapper tracks for one host: its name, an index given by ServersTable, a
 * count of active jobs, the time until it is free of tasks, a real and an assumed processing rate
 * per job class id, an availability with a saved previous value, a failure trace and the last
 * message sent to it. setDown keeps availability and previousAvailability in step, so a value set
 * with setAvailabilty while the server is down is overwritten when it comes back up. The
 * active-job counter and the rate lookups are synchronized on the server instance.
 */
package mapping.data;

import adjusting.availability_adjusting.FailureTrace;

import java.io.Serializable;
import java.util.Hashtable;

public class Server implements Serializable {

    private static final long serialVersionUID = 1536111816370136326L;

    private String                        hostName;
    /**
     * Changed only through the synchronized increment, decrement and clear methods, and never left
     * negative by decrement.
     */
    private int                           numberOfActiveJobs  = 0;
    /**
     * Written only through the protected setter; stays 0.0 until set.
     */
    private double                        timeToBeTaskFree;
    private Hashtable<Integer, ProcessingRatesPair> processingRates;
    /**
     * Starts at 1.0 and is set to 0.0 while the server is down.
     */
    private double                        availabilty         = 1.0;
    /**
     * Holds the availability saved when the server went down, restored by setDown(false).
     */
    private double                        previousAvailability= 1.0;
    /**
     * Assigned by ServersTable.addServer, starting at 1, and renumbered there when an earlier
     * server is removed.
     */
    private int                           index;
    private boolean                       down                = false;
    private FailureTrace                  failureTrace;
    private MessageToServer               lastMessageSent;

    /**
     * Creates an empty rate table, a fresh FailureTrace and a fresh MessageToServer, so their
     * getters do not return null on a new server.
     */
    public Server(String hostName) {
        super();
        setHostName(hostName);
        setProcessingRates(new Hashtable<Integer, ProcessingRatesPair>());
        setFailureTrace(new FailureTrace());
        setLastMessageSent(new MessageToServer());
    }

    public double getTimeToBeTaskFree() {
        return timeToBeTaskFree;
    }

    protected void setTimeToBeTaskFree(double timeToBeTaskFree) {
        this.timeToBeTaskFree = timeToBeTaskFree;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String _hostName) {
        this.hostName = _hostName;
    }

    public synchronized int getNumberOfActiveJobs() {
        return numberOfActiveJobs;
    }

    /**
     * Private and unsynchronized; its callers are synchronized methods, which hold the lock across
     * the read-modify-write.
     */
    private void setNumberOfActiveJobs(int activeMessages) {
        this.numberOfActiveJobs = activeMessages;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int i) {
        index = i;
    }

    protected void print() {
        System.out.print("Host Name: " + getHostName() + ", busy for : "
                + getTimeToBeTaskFree() + " time units.");
    }

    public void setAvailabilty(double availabilty) {
        this.availabilty = availabilty;
    }

    public double getAvailability() {
        return availabilty;
    }

    public double getPreviousAvailability() {
        return previousAvailability;
    }

    public void setPreviousAvailability(double previousAvailability) {
        this.previousAvailability = previousAvailability;
    }

    public FailureTrace getFailureTrace() {
        return failureTrace;
    }

    public void setFailureTrace(FailureTrace failureTrace) {
        this.failureTrace = failureTrace;
    }

    protected boolean isDown() {
        return down;}

    /**
     * Going down saves the current availability and sets it to zero; coming
     * back up restores the saved value.
     */
    protected void setDown(boolean _down) {
        if (_down) {
            // a server already down keeps the availability it went down with
            if (!down)
                setPreviousAvailability(getAvailability());
            setAvailabilty(0.0);
        } else if (down)
            setAvailabilty(getPreviousAvailability());
        
        // Updated last because both branches above test the old value of down.
        this.down = _down;
    }

    public MessageToServer getLastMessageSent() {
        return lastMessageSent;
    }

    public void setLastMessageSent(MessageToServer lastMessageSent) {
        this.lastMessageSent = lastMessageSent;
    }

    protected void printprocessingRates() {
        System.out.print(" { ");
        System.out.print(processingRates.toString());
        System.out.print(" }");
    }

    /**
     * @return Returns the processingRates.
     */
    public Hashtable<Integer, ProcessingRatesPair> getProcessingRates() {
        return processingRates;
    }

    /**
     * @param processingRate
     *            The processingRates to set.
     */
    public void setProcessingRates(Hashtable<Integer, ProcessingRatesPair> processingRate) {
        this.processingRates = processingRate;
    }

    /**
     * @param pair
     *            The rate to set.
     */
    public synchronized void addProcessingRate(ProcessingRatesPair pair, int jobClassID) {
        // A second call for the same job class id replaces the earlier pair.
        getProcessingRates().put(jobClassID, pair);
    }

    /**
     * @param realRate
     *            The real rate to set.
     * @param assumedRate
     *            The assumed rate to set.
     */
    public synchronized void addProcessingRate(double realRate, double assumedRate, int jobClassID) {
        getProcessingRates().put(jobClassID, new ProcessingRatesPair(realRate, assumedRate));
    }

    /**
     * @param jobClassID
     * @return Returns the processing rate based on a job class.
     */
    public synchronized ProcessingRatesPair getProcessingRate(int jobClassID) {
        return getProcessingRates().get(jobClassID);
    }

    /**
     * @param jobClassID
     * @return Returns the assumed processing rate based on a job class.
     */
    public synchronized double getAssumedRate(int jobClassID) {
        // Looks up the pair stored for the class and returns its assumed rate; the real-rate
        // getter below works the same way.
        return getProcessingRates().get(jobClassID).getAssumedRate();
    }

    /**
     * @param jobClassID
     * @return Returns the real processing rate based on a job class.
     */
    public synchronized double getRealRate(int jobClassID) {
        return getProcessingRates().get(jobClassID).getRealRate();
    }

    public synchronized void incrementActiveJobsNumber() {
        setNumberOfActiveJobs(getNumberOfActiveJobs() + 1);
    }

    /**
     * Clamps at zero, so a decrement with no active jobs leaves 0 (0 - 1 = -1, reset to 0).
     */
    public synchronized void decrementActiveJobsNumber() {
        setNumberOfActiveJobs(getNumberOfActiveJobs() - 1);
        if (getNumberOfActiveJobs() < 0)
            setNumberOfActiveJobs(0);
    }

    /**
     * Resets the counter to 0 whatever its value; ServersTable exposes this through
     * clearServerActiveJobsNumber.
     */
    protected synchronized void clearActiveJobsNumber() {
        setNumberOfActiveJobs(0);
    }

    @Override
    public String toString() {
        String newLine = "\n";
        String tab = "\t";

        StringBuilder result = new StringBuilder(1000);
        result.append("Server (").append(getIndex());
        result.append(", ").append(getHostName()).append(")").append(newLine);
        result.append(tab).append("Number of Active Tasks: ").append(getNumberOfActiveJobs()).append(
                newLine);
        result.append(tab).append("Time to be task free: ").append(getTimeToBeTaskFree())
                .append(newLine);
        result.append(tab).append("Availabilty: ").append(getAvailability()).append(newLine);
        result.append(tab).append("Processing Rates: ").append(getProcessingRates().toString())
                .append(newLine);

        return result.toString();
    }
}
