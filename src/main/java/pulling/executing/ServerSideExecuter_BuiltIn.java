/*
 * Simulates a remote execution server: a listener thread accepts one TCP connection per job, reads
 * a '#'-separated request of loop time, ratio, server ID and mapper job ID, then runs the job on
 * that same thread by sleeping until a time budget is spent and sends a completion message to the
 * mapper's completion server. The budget drains faster or slower with the idle percent and
 * availability. startExecuter must run first, since it creates the listener thread that
 * stopExecuter later interrupts, and it starts a CPUUsageUpdater_BuiltIn thread that gets a
 * reference to this executer. The status getters read single shared fields, so they describe only
 * the most recent job whatever job ID is passed.
 */
package pulling.executing;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class ServerSideExecuter_BuiltIn extends ServerSideExecuter implements Runnable {

    private static final long serialVersionUID = 1L;
    /**
     * Read and written only through synchronized accessors, because stopExecuter clears it from a
     * different thread than the one looping in run.
     */
    private boolean alive = true;
    private Thread thisThread;
    /**
     * Keyed by the execution-layer ID; run adds an entry for each job and nothing shown removes
     * one.
     */
    private Hashtable<Long, JobInfo> executerJobTable;
    private int serverPort = 37935;
    private String hostName;
    private String password = "";
    private int serverID;
    private String mapperHostName;
    private int completionServerPort = 37931;
    private double availability = 1;
	private int percent ;
	/**
	 * Shared across all jobs: dateSubmitted is set while a request is parsed, the two strings
	 * around executeJob, and notifyMapper resets all three only after a successful send.
	 */
	private double dateSubmitted=0;
	private String dateStarted=null;
	private String dateStopped=null;
    /**
     * Static, so IDs are numbered across every instance in the JVM; it advances only after a job
     * finishes while the executer is still alive.
     */
    private static long ExecutionLayerIDCounter = 1;
    /**
     * Starts at 1, which lets executeJob drain its budget at full speed until the value is
     * changed.
     */
    private double IdlePercent = 1;

    static class JobInfo {
        long ExecutionLayerJobID;
        long mapperJobID;
		GregorianCalendar dateStarted;
		GregorianCalendar dateStopped;
		String Result;

        public JobInfo(long ExecutionLayerJobID, long mapperJobID) {
            this.ExecutionLayerJobID = ExecutionLayerJobID;
            this.mapperJobID = mapperJobID;
        }
    }
    /**
     * If the local host name cannot be resolved, hostName stays null and that null is later
     * written into completion messages.
     */
    public ServerSideExecuter_BuiltIn(String mapperHostName) {
        super();
        executerJobTable = new Hashtable<Long, JobInfo>(2000);
        setMapperHostName(mapperHostName);

        try {
            setHostName(InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } 
	
    }

    public synchronized boolean isAlive() {
        return alive;
    }

    public synchronized void setAlive(boolean alive) {
        this.alive = alive;
    }

    public int getServerPort() {
        return this.serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostname) {
        this.hostName = hostname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getServerID() {
        return this.serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public double getAvailability() {
        return availability;
    }

    public void setAvailability(double avail) {
        this.availability = avail;
    }

    public String getMapperHostName() {
        return mapperHostName;
    }

    public void setMapperHostName(String mapperHostName) {
        this.mapperHostName = mapperHostName;
    }

    public int getCompletionServerPort() {
        return completionServerPort;
    }

    public void setCompletionServerPort(int completionServerPort) {
        this.completionServerPort = completionServerPort;
    }

    public void setIdlePercent(double Percent) {
        IdlePercent = Percent;
    }

    public double getIdlePercent() {
        return IdlePercent;
    }

    public void startExecuter() {
    	thisThread = new Thread(this);
        thisThread.start();
        new Thread(new CPUUsageUpdater_BuiltIn(this)).start();
    } // end startExecuter()
 
    /**
     * The wasAlive check turns a second call into a no-op. Closing serverSocket ends a blocked
     * accept, and the interrupt ends a sleep in executeJob.
     */
    public void stopExecuter() {
        boolean wasAlive = isAlive();
        setAlive(false);
        if (wasAlive) {
            thisThread.interrupt();
            thisThread = null;

            if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
    } // end stopExecuter()

 
    public long deleteJob(long jobID, String hostname, String password) {
        return 0;
    }

    /**
     * The jobID, hostname and password arguments are ignored; the shared field is returned as is.
     */
    public String getDateStarted(long jobID, String hostname, String password) {
        return dateStarted;
    }

    public String getDateStopped(long jobID, String hostname, String password) {
    		return dateStopped;
    }

    public double getDateSubmitted(long jobID, String hostname, String password) {
        return dateSubmitted;
    }

    public String getJobStatus(long jobID, String hostname, String password) {
        return "The current percent completed is : "+percent;
    }

    public double getPercentageDone(long jobID, String hostname, String password) {
        return percent;
    }

    public long stopJob(long jobID, String hostname, String password) {
        return 0;
    }

    public long submitLoopJob(String hostName, String password, String workingDirectory, long iter, double ratio) {
        return 0;
    }

    ServerSocket serverSocket = null;
    Socket socket=null;
	DataInputStream in=null;

    public void run() {
        try {
            // If the port cannot be bound, the listener thread ends and no job is ever accepted.
            serverSocket = new ServerSocket(getServerPort());
        }
        catch (IOException e1) {
            e1.printStackTrace();
            return;
        }
        while (isAlive()) {
			int r;
		    int executionTime = 0;
		    String ratioString = "";
		    int serverID = 0;
		    long mapperJobID = 0 ;
		    double ratio = 0;

            try {
                socket = serverSocket.accept();
                // Guards against a connection that arrives just as stopExecuter clears alive.
                if(!isAlive())
                    return;
                in = new DataInputStream(socket.getInputStream());
                
                //get looptime
                while ((r=in.read()) != -1 && r!='#'){
                	// Digits build the number left to right, e.g. "250" gives 2, then 25, then
                	// 250; characters below '0' are skipped.
                	if(r - '0' >= 0)
                		executionTime = executionTime*10 + (r - '0');
			    }
                
                //get ratio
                while ((r=in.read()) != -1 && r!='#'){
                	// Kept as text so decimals such as "0.5" survive; it is parsed once all four
                	// fields have been read.
                	ratioString += (char) r;
                }
                
                //get server ID
                while ((r=in.read()) != -1 && r!='#'){
    				if(r - '0' >= 0)
    					serverID = serverID *10 + (r - '0') ;
                }
                
                //get mapperJOB ID
                while ((r=in.read()) != -1 && r!='#'){
    				if(r - '0' >= 0)
    					mapperJobID = mapperJobID *10 + (r - '0') ;
    				
    				// Updated on every character of this field, so it ends holding the time of the
    				// last character read.
    				dateSubmitted = new GregorianCalendar().getTimeInMillis();
                }
                // An empty or malformed ratio throws here and the request is dropped by the catch
                // below.
                ratio = Double.parseDouble(ratioString);
            } catch (IOException | NumberFormatException ex) {
                // stopExecuter closes the socket, which ends a waiting accept with an exception
                if(!isAlive())
                    return;
				ex.printStackTrace();
				// no job was received, so none is run or reported
				continue;
			} finally {
				// The request socket is always closed before the job runs; the result goes back
				// over a new connection in notifyMapper.
				try {
					if (socket != null)
						socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
                setServerID(serverID);
                // The entry must exist before executeJob, which dereferences it by this same ID.
                executerJobTable.put(ExecutionLayerIDCounter, new JobInfo(ExecutionLayerIDCounter, mapperJobID));
                dateStarted = new GregorianCalendar().getTime().toString();
                System.out.println("Job: "+ mapperJobID + " started at "+ dateStarted);
				// Runs on the listener thread, so no other connection is accepted until this job
				// ends.
				executeJob(executionTime,ratio,ExecutionLayerIDCounter);	
                if(!isAlive())
                    return;
                dateStopped = new GregorianCalendar().getTime().toString();
             
                System.out.println("Job: " + mapperJobID + " completed at " +dateStopped);
				ExecutionLayerIDCounter++;
        } // end while
    } // end run
    
    public void executeJob(int executionTime,double ratio,long ExecutionLayerID)
    {
        int JobTime;
        double firstPercent=1.0;
        System.out.println("executionTime : " + executionTime + " Ratio : " + ratio);
        executerJobTable.get(ExecutionLayerID).dateStarted = new GregorianCalendar();
        // The budget in milliseconds, truncated toward zero: executionTime 1000 with ratio 0.5
        // gives 500.
        JobTime = (int)(executionTime*ratio);
        int SleepTime = 100;

	    while(JobTime > 0)
	    {
		    try 
		    {
		    	// Sampled before the sleep so progress uses the mean of the idle percent before
		    	// and after each step.
		    	firstPercent = getIdlePercent();
		        Thread.sleep(SleepTime);
		        // With idle percent 1 and availability 1 each 100 ms step subtracts 100, so a
		        // budget of 500 takes 5 steps; at idle 0.5 each step subtracts 50, so it takes 10.
		        JobTime = JobTime - (int)(SleepTime * (avg(getIdlePercent(),firstPercent)  * getAvailability()));
		    }  
		    catch(InterruptedException e){
		    	// only stopExecuter interrupts: the job is dropped and not reported
		    	System.out.println("Job has not completed");
		    	return;
	    	}
        } 
		    // Set only when the budget is used up, so an interrupted job never gets a stop time or
		    // a report.
		    executerJobTable.get(ExecutionLayerID).dateStopped = new GregorianCalendar();
			notifyMapper(ExecutionLayerID);
    }
    
    
    public double avg(double first, double second)
    {
    	return (first + second) /2.0;
    }
    
    /**
     * Includes the zone offset, so the receiver can read times from a server in another time zone.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
	Socket mapperSocket= null;
    DataOutputStream out = null;
    public void notifyMapper(long ExecutionLayerID){
    	try {
    		
    			String dateStarted = this.formatter.format(executerJobTable.get(ExecutionLayerID).dateStarted.getTime());
    			String dateDone = this.formatter.format(executerJobTable.get(ExecutionLayerID).dateStopped.getTime());
		        Date now = new GregorianCalendar().getTime();
			    // The fields are sent time now, server ID, host, mapper job ID, execution-layer
			    // ID, start and stop, separated by '#' like the incoming request.
			    String message = this.formatter.format(now) + "#"+ getServerID() + "#" + getHostName() + "#"+ executerJobTable.get(ExecutionLayerID).mapperJobID +"#" + ExecutionLayerID + "#"+ dateStarted+"#" + dateDone;
		        mapperSocket = new Socket(getMapperHostName(),getCompletionServerPort());
		        out = new DataOutputStream(mapperSocket.getOutputStream());
		        out.writeBytes(message);
	        	// Runs only after writeBytes succeeds; if connecting or writing fails, the
	        	// previous job's dates stay visible to the getters.
	        	dateSubmitted = 0;
	        	this.dateStarted=null;
	        	dateStopped =null;
		    } 
		    catch (UnknownHostException e) {
		    	System.err.println("Don't know about mapper: "+this.getMapperHostName());
		    } catch (IOException e) {
		        System.err.println("FinishedThread.run: Couldn't Connect with the socket  the connection to: "+ this.getMapperHostName()+" did not function properly. Make sure Completion Server is listening at " + this.getCompletionServerPort());
		    } 
		    finally{
		    	
		    	try {
		    		// out and mapperSocket are fields that are not reset here, so both are flushed
		    		// and closed on success or failure.
		    		if(out != null){
		    			out.flush();
		    			out.close();
		    		}
					if(mapperSocket != null)
						mapperSocket.close();
				} 
		    	catch (IOException e) {
					e.printStackTrace();
				}
		    }
    }
    
} // end class ServerSideExecuter_BuiltIn
