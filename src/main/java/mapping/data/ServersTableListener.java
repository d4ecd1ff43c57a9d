/*
 * Callback for changes to a server, which is named by its table index.
 */
package mapping.data;

public interface ServersTableListener {
    public void hostNameChanged(int serverID, String newName);

    public void passwordChanged(int serverID, String newPassword);

    public void upDownStatusChanged(int serverID, boolean down);
}
