/*
 * Maps index to Server, handing out indices 1, 2, 3 and so on when servers are added and
 * renumbering on removal, so lookups can walk keys 1 to size(); up/down changes go to one optional
 * listener.
 */
package mapping.data;

import java.io.Serializable;
import java.util.Hashtable;

public class ServersTable extends Hashtable<Integer, Server> implements Serializable {
    private static final long     serialVersionUID = 7932816264838278275L;

    /**
     * Next index to hand out; addServer post-increments it.
     */
    private int                   serverIndex      = 1;
    private transient ServersTableListener listener;

    public ServersTable() {
	super();
    }

    public ServersTable(int initialCapacity) {
	super(initialCapacity);
    }

    public ServersTable(int initialCapacity, float loadFactor) {
	super(initialCapacity, loadFactor);
    }

    public void addServersListener(ServersTableListener listener) {
	this.listener = listener;
    }

    public void printAll() {
	System.out.print(this.toString());
    }

    public void addServer(Server server) {
	server.setIndex(serverIndex++);
	put(server.getIndex(), server);
    }

    public Server getServer(String hostname) {
	// Walks keys 1..size(), so it finds a server only while indices are contiguous; the match
	// ignores case and trims the argument but not the stored name, and null means no match.
	for (int i = 1; i <= this.size(); i++) {
	    if (get(i).getHostName().equalsIgnoreCase(hostname.trim()))
		return get(i);
	}

	return null;
    }

    /**
     * Removes the server and renumbers the following ones so the indices stay
     * contiguous.
     */
    public void removeServer(int id) {
	remove(id);
	Server server = null;

	// Example: with servers 1 to 4, removing 2 sets serverIndex to 2; the loop runs i = 3 and 4
	// (size() is 3, plus 1), re-adding 3 as 2 and 4 as 3, which leaves serverIndex at 4.
	serverIndex = id;
	for (int i = id + 1; i <= size() + 1; i++) {
	    server = remove(i);
	    addServer(server);
	}

    }

    public boolean isServerDown(int serverID) {
	return get(serverID).isDown();
    }

    public void setServerDown(int serverID, boolean down) {
	get(serverID).setDown(down);
	// The listener is told only after the server has changed its availability.
	if (listener != null)
	    listener.upDownStatusChanged(serverID, down);
    }

    public void clearServerActiveJobsNumber(int serverID) {
	get(serverID).clearActiveJobsNumber();
    }

    public double getFailurePeriodsMeanOfAllServersInMinutes() {
	double result = 0;
	double numberOfServers = 0;

	for (int i = 1; i <= this.size(); i++) {
	    if (get(i) != null && get(i).getFailureTrace() != null) {
		result += get(i).getFailureTrace().getMeanOfPeriodsInMinutes();
		numberOfServers++;
	    }
	}
	// Averages only over servers with a trace, and returns 0 rather than dividing by zero when
	// none have one.
	if (numberOfServers == 0)
	    return 0;
	else
	    return result / numberOfServers;
    }

    public double getUpTimeMeanOfAllServersInMinutes() {
	double result = 0;
	double numberOfServers = 0;

	for (int i = 1; i <= this.size(); i++) {
	    if (get(i) != null && get(i).getFailureTrace() != null) {
		result += get(i).getFailureTrace().getMeanOfInterPeriodsInMinutes();
		numberOfServers++;
	    }
	}
	if (numberOfServers == 0)
	    return 0;
	else
	    return result / numberOfServers;
    }
}
