/*
 * Runs a node agent that accepts TCP connections on one port, each carrying a single message. It
 * first waits for a '#'-separated start message, parses its fields, starts an AvailabilityManager
 * unless the mode is N, and starts a built-in executer with the given availability. It then serves
 * commands one connection at a time: stop halts everything and exits, ping only prints, and
 * restart stops the components and goes back to waiting for a new start message. A stop message
 * also ends the process while it waits for start.
 */
package pulling;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

import pulling.availability_imposer.CPU_EatersLauncher;
import pulling.availability_predection.AvailabilityManager;
import pulling.executing.ServerSideExecuter;
import pulling.executing.ServerSideExecuter_BuiltIn;

public class Puller {
    private ServerSideExecuter      executer;
    private AvailabilityManager     availabilityManager;
    private CPU_EatersLauncher      cpuEater;
    /**
     * Default listening port; main binds to it once before the first message, and that socket
     * stays open across restarts.
     */
    private int                      pullerPort                = 37934;

    private static final String     START                     = "start";
    private static final String     STOP                      = "stop";
    private static final String     PING                      = "ping";
    private static final String     RESTART                   = "restart";
    /**
     * Mode value used only within main to skip starting the availability manager.
     */
    private static final int    NON_ACTIVE    = -3;

    // getters & setters
    public AvailabilityManager getAvailabilityManager() {
        return availabilityManager;
    }

    public void setAvailabilityManager(AvailabilityManager availabilityManager) {
        this.availabilityManager = availabilityManager;
    }

    public CPU_EatersLauncher getCpuEater() {
        return cpuEater;
    }

    public void setCpuEater(CPU_EatersLauncher cpuEater) {
        this.cpuEater = cpuEater;
    }

    public int getPullerPort() {
        return pullerPort;
    }

    public void setPullerPort(int pullerPort) {
        this.pullerPort = pullerPort;
    }

    public void startAvailabilityManager(double systemResolution, String mapperHostName, int mode,
            double[] weights, double c, double availability) {
        // Marks any earlier manager as no longer alive before the field is replaced.
        if (getAvailabilityManager() != null)
            getAvailabilityManager().setAlive(false);

        // main passes only WEIGHTED_MEAN or RECURSIVE here; the resolution is truncated, e.g. 4.9
        // becomes 4.
        if (mode == AvailabilityManager.WEIGHTED_MEAN) {
            setAvailabilityManager(new AvailabilityManager((int) systemResolution, mapperHostName,
                    weights, availability));
        }

        if (mode == AvailabilityManager.RECURSIVE) {
            setAvailabilityManager(new AvailabilityManager((int) systemResolution, mapperHostName,
                    c, availability));
        }

        getAvailabilityManager().startThread();
    }

    public void startCPUEater(double percentage, double forHowLong) {
        setCpuEater(new CPU_EatersLauncher(percentage, forHowLong));
        getCpuEater().startEaters();
    }

    /**
     * @param args
     */
    public static void main(String[] args) {
        Puller puller = new Puller();
        ServerSocket serverSocket = null;
        Socket		sock = null;
        DataInputStream in = null;

        try {
            // Without the listening socket the puller cannot take any message, so main returns.
            serverSocket = new ServerSocket(puller.getPullerPort());
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }

        int n;// the actual number of classes
        double[] weights;
        double c;// the memory for the recursive averaging;

        while (true) {
            // The parameters are received in this order:
            // start#SYS_RESOLUTION#MAPPER_HOST_NAME#AVAILABILITY#FORHOWLONG#MODE#N#weights#c#
            int r;
            String str = null;
            String sysResolutionString = "";
            double sysResolution = 4.0;
            String availabilityString = "";
            double availability = 0.3;// temp init values for parsed parameters
            String forHowLongString = "";
            double forHowLong = 3;
            String mapperHostName = "";
            String availabilityModeString = "";
            // Any mode field not starting with R, r, N or n keeps the weighted mean, e.g. W.
            int mode = AvailabilityManager.WEIGHTED_MEAN;
            String N_String = "";
            n = 4;
            String weightsString = "";
            weights = new double[0];
            String cString = "";
            c = 0.5;

            try {
                System.out.println("Puller (" + InetAddress.getLocalHost().getCanonicalHostName()
                        + ") is waiting to be started: ");
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
            }
            try {
                sock = serverSocket.accept();
                in = new DataInputStream(sock.getInputStream());
                str = new String();

                // Reads bytes up to '#' or end of stream; each byte becomes one char, so only
                // single-byte text arrives intact.
                while ((r = in.read()) != -1 && r != '#') {
                    str += (char) r;
                }

                // A stop message also works before any start, exiting with status 1.
                if (str.equalsIgnoreCase(STOP)) {
                    System.out.print("Exited");
                    System.exit(1);
                }

                // Any other first field is dropped; the finally block still closes the socket.
                if (!str.equalsIgnoreCase(START))
                    continue;
                
                // parse the received String
                while ((r = in.read()) != -1 && r != '#') {
                    // Example message: start#4#mapperhost#0.75#3#W#2#0.5;0.5#0.5#. A stream that
                    // ends early leaves later fields empty, and parsing them below fails.
                    sysResolutionString += (char) r; 
                }
                while ((r = in.read()) != -1 && r != '#') {
                    mapperHostName += (char) r;
                }
                while ((r = in.read()) != -1 && r != '#') {
                    availabilityString += (char) r;
                }
                while ((r = in.read()) != -1 && r != '#') {
                    forHowLongString += (char) r;
                }
                while ((r = in.read()) != -1 && r != '#') {
                    availabilityModeString+= (char) r;
                }
                while ((r = in.read()) != -1 && r != '#') {
                    N_String+= (char) r;
                }
                while ((r = in.read()) != -1 && r != '#') {
                    weightsString+= (char) r;
                }
                while ((r = in.read()) != -1 && r != '#') {
                    cString += (char) r;
                }
                
                // parsing the particular parameters
                sysResolution = Double.parseDouble(sysResolutionString);
                availability = Double.parseDouble(availabilityString);
                forHowLong = Double.parseDouble(forHowLongString);
                // An empty mode field makes charAt(0) throw StringIndexOutOfBoundsException,
                // caught below; R is checked before N.
                if(availabilityModeString.trim().charAt(0) == 'R' || availabilityModeString.trim().charAt(0) == 'r')
                    mode = AvailabilityManager.RECURSIVE;
                if(availabilityModeString.trim().charAt(0) == 'N' || availabilityModeString.trim().charAt(0) == 'n')
                    mode = NON_ACTIVE;
                n = Integer.parseInt(N_String);
                // n bounds the weights, e.g. n = 2 with 0.5;0.5 gives {0.5, 0.5}.
                weights = parseWeightsString(weightsString, n);
                c = Double.parseDouble(cString);

            } catch (IOException e) {
                e.printStackTrace();
                continue;
            } catch (NumberFormatException | StringIndexOutOfBoundsException ex) {
                // a malformed start message starts nothing; the puller waits for the next one
                ex.printStackTrace();
                continue;
            } finally {
                // Runs on every path, including continue and a successful parse, so each message
                // connection is closed.
                close(sock);
            }

            // activate the availability manager
            if (mode != NON_ACTIVE) {
                puller.startAvailabilityManager(sysResolution, mapperHostName, mode, weights, c,
                        availability);
                System.out.println("Availability module started ");
            } else {
                System.out.println("Availability module did NOT start.");
            }

            // Prints the reduction, e.g. an availability of 0.75 prints Altered:0.25.
            if (availability != 1) {
                System.out.println("Availability Altered:" + (1 - availability));
            } else {
                System.out.println("Availability Normal");
            }

            // A new executer is made for each start, after restart has stopped the previous one.
            puller.executer = new ServerSideExecuter_BuiltIn(mapperHostName);
            puller.executer.startExecuter();
            puller.executer.setAvailability(availability);
            System.out.println("Executer started ");

            String command = ""; // the received command

            while (true) {
                try {
                    sock = serverSocket.accept();
                    in = new DataInputStream(sock.getInputStream());
                    command = ""; 

                    // Reads until the sender closes its side, so a command has no delimiter and
                    // must be followed by closing the connection.
                    while ((r = in.read()) != -1) {
                        command += (char) r;
                    }

                    System.out.println("command:" + command);

                    if (command.equalsIgnoreCase(STOP)) {
                        if (puller.executer != null)
                            puller.executer.stopExecuter();
                        // main never calls startCPUEater, so cpuEater stays null in this loop and
                        // only the executer and manager are stopped.
                        if (puller.cpuEater != null)
                            puller.cpuEater.stopEaters();
                        if (puller.availabilityManager != null)
                            puller.availabilityManager.stopThread();
                        System.out.print("Exited");
                        System.exit(1);
                    } 
                    // Unknown commands are printed above and otherwise ignored.
                    if (command.equalsIgnoreCase(PING))
                        System.out.println("Pinged");
                    else if (command.equalsIgnoreCase(RESTART)) {
                        // Breaking out keeps the bound server socket and returns to the outer
                        // loop, which waits for a fresh start message with reset defaults.
                        System.out.println("RESTARTED");
                        if (puller.executer != null)
                            puller.executer.stopExecuter();
                        if (puller.cpuEater != null)
                            puller.cpuEater.stopEaters();
                        if (puller.availabilityManager != null)
                            puller.availabilityManager.stopThread();
                        // go back to waiting for a new start message
                        break;
                    }
                } catch (IOException e) {
                    // A failed connection is reported and the loop keeps serving commands.
                    e.printStackTrace();
                } finally {
                    close(sock);
                }
            }
        }
    }
    
    /**
     * Null-safe close; a failure to close is printed, not thrown.
     */
    private static void close(Socket sock) {
        try {
            if (sock != null)
                sock.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a ';'-separated list of weights.
     * 
     * @param weightString
     * @param n
     * @return the parsed weights
     */
    public static double[] parseWeightsString(String weightString, int n) {
	// Splits on ';': each separator closes a weight, and the text after the last one is the final
	// weight. Example: 0.2;0.3;0.5 with n = 3 parses 0.2 and 0.3 in the loop, then 0.5 after it.
	// Fewer weights than n leave zeros, e.g. 0.5 with n = 3 gives {0.5, 0, 0}.
	if (n < 0)
	    throw new NumberFormatException("Invalid number of weights: " + n);
	double[] weights = new double[n];
	int i, wIndex = 0, beginIndex = 0;
	
	for(i=0;i<weightString.length(); i++) {
	    if(weightString.charAt(i) == ';')  {
		// Checked before writing, so a surplus weight raises NumberFormatException instead of
		// ArrayIndexOutOfBoundsException.
		if (wIndex >= n)
		    throw new NumberFormatException("More than " + n + " weights given");
		weights[wIndex++] = Double.parseDouble(weightString.substring(beginIndex, i));
		beginIndex = i + 1;
	    }
	}
	// N 0 with no weights gives no weights
	if (n == 0 && weightString.length() == 0)
	    return weights;
	// The last segment still needs a slot, so n = 0 with any text throws here; a trailing ';'
	// leaves an empty segment that parseDouble rejects.
	if (wIndex >= n)
	    throw new NumberFormatException("More than " + n + " weights given");
	weights[wIndex] = Double.parseDouble(weightString.substring(beginIndex));
	
	return weights;
    }
    
}
