/*
 * Sends a loop job to a remote host as one '#'-separated text message over a new TCP connection
 * made for each call. The connection and stream are closed afterwards whether or not the write
 * worked. The stop, delete and query methods here return 0 or null and never contact a host.
 */
package executing;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import mapping.Mapper;

public class MapperSideExecuter_BuiltIn extends MapperSideExecuter {

	private static final long serialVersionUID = 3582088914870407661L;
	/**
	 * Port used on the target host for every submission. It defaults to 37935 and takes effect on
	 * the next submitLoopJob call.
	 */
	private int serverPort = 37935;
	
	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	Socket serverSocket = null;
    DataOutputStream out = null;

	@Override
	public long submitLoopJob(String hostName,int serverID, long jobID, long CBE_ms, double Ratio) 
	{

    	try {
    		serverSocket =
	            new Socket(hostName, getServerPort());
    		
            out = new DataOutputStream( serverSocket.getOutputStream());
            System.out.print("submitLoop: "+
            		CBE_ms+"#"+Ratio+"#"+serverID+"#"+jobID);
            // No terminator is added, so the message ends when the connection closes. For example,
            // CBE_ms 500, Ratio 0.5, serverID 3 and jobID 42 send "500#0.5#3#42".
            out.writeBytes(CBE_ms+"#"+Ratio+"#"+serverID+"#"+jobID);
            out.flush();
            
        } catch (IOException ex) {
        	ex.printStackTrace();
           // JOB_FAILED means the connect or write failed. 1 only means the bytes were flushed,
           // not that the job ran.
           return Mapper.JOB_FAILED;
        }
        finally
        {
        	// The null checks cover a failure in the Socket constructor or getOutputStream before
        	// either field was assigned. Closing the DataOutputStream also closes the socket's
        	// stream.
        	if(out != null)
        		try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if(serverSocket != null)
				try {
					serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        }

		return 1;
	}

	@Override
	public long stopJob(long jobID, String hostname) {
		return 0;
	}

	@Override
	public long deleteJob(long jobID, String hostname) {
		return 0;
	}

	@Override
	public double getPercentageDone(long jobID, String hostname) {
		return 0;
	}

	@Override
	public String getDateStarted(long jobID, String hostname) {
		return null;
	}

	@Override
	public String getDateStopped(long jobID, String hostname) {
		return null;
	}

	@Override
	public String getJobStatus(long jobID, String hostname) {
		return null;
	}

	@Override
	public void startExecuter() {
		
	}
	
	public static void main(String args[])
	{
	}
}
