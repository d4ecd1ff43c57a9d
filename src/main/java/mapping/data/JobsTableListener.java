/*
 * Callbacks through which JobsTable reports each job it adds and each field its setters change,
 * keyed by job id, so an implementer can keep its own copy in step.
 */
package mapping.data;

import java.util.GregorianCalendar;

public interface JobsTableListener {
	
	public void jobHasBeenAdded(long id, long secondID, int jobClassID, String serverName,
			GregorianCalendar timeSubmitted, GregorianCalendar timeSent, GregorianCalendar timeStarted,
			GregorianCalendar timeDone, String status, boolean isTimedOut);
	public void secondaryIDHasBeenChanged(long id, long secondID);
	public void jobClassIDHasBeenChanged(long id, int classID);
	public void serverNameHasBeenChanged(long id, String serverName);
	/**
	 * Receives -1 when a job's server is cleared.
	 */
	public void serverIDHasBeenChanged(long id, int serverID);
	public void timeSubmittedHasBeenChanged(long id, GregorianCalendar cal);
	public void timeSentHasBeenChanged(long id, GregorianCalendar cal);
	public void timeStartedHasBeenChanged(long id, GregorianCalendar cal);
	public void timeDoneHasBeenChanged(long id, GregorianCalendar cal);
	public void statusHasBeenChanged(long id, String status);
	public void timedOutStatusChanged(long id, boolean timedOut);
}
