package pulling.availability_predection;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AvailabilityManager implements Runnable{
	
  
	
	public AvailabilityManager(){
		setLogger(new AvailabilityLogger(this.getTimeresolution(), this.getPastReadingsCount()));
		// The mapper defaults to this host.
		setMapperHostName(getLocalAddress());
		setAlive(true);
		initReadings();
	}

	
	public AvailabilityManager(int timeresolution, String mapperHostName, double availability){
		
		setTimeresolution(timeresolution);
		// The resolution is set before the logger exists, so the logger is built with it.
		// setTimeresolution only forwards to a non-null logger.
		setLogger(new AvailabilityLogger(this.getTimeresolution(), this.getPastReadingsCount())); 
		setAvailability(availability);
		setMapperHostName(mapperHostName);
		setAlive(true);
		initReadings();
	}
	
	public AvailabilityManager(int timeresolution, String mapperHostName, int mode, double availability){
		setTimeresolution(timeresolution);
		
		if (mode == RECURSIVE){
			setMode(RECURSIVE);
			// The recursive estimate only uses reading 1, so the logger keeps one past reading.
			setLogger(new AvailabilityLogger(this.getTimeresolution(), 1));
		}else{
			setMode(WEIGHTED_MEAN);
			setLogger(new AvailabilityLogger(this.getTimeresolution(), this.getPastReadingsCount()));
		}
		
		setAvailability(availability);
		setMapperHostName(mapperHostName);
		setAlive(true);
		initReadings();
	}
	
	public AvailabilityManager(int timeresolution, String mapperHostName, double c, double availability){
		
		setTimeresolution(timeresolution);
		setMode(RECURSIVE);
		setC(c);
		setLogger(new AvailabilityLogger(this.getTimeresolution(), 1));
		setAvailability(availability);
		setMapperHostName(mapperHostName);
		setAlive(true);
		initReadings();
	}
	
	public AvailabilityManager(int timeresolution, String mapperHostName, double [] weights, double availability){
		setTimeresolution(timeresolution);
		setMode(WEIGHTED_MEAN);
		// A null array keeps the default weights.
		if (weights != null)
			setWeights(weights);
		// The weighted mean reads one past reading per weight.
		setLogger(new AvailabilityLogger(this.getTimeresolution(), this.getPastReadingsCount())); 
		setAvailability(availability);
		setMapperHostName(mapperHostName);
		setAlive(true);
		initReadings();
	}
	
	private Thread thisThread;
	
	public void startThread(){
		thisThread = new Thread(this);
		thisThread.start();
	}
	
	public void stopThread(){
		boolean wasAlive = this.isAlive();
		
		// alive is cleared before interrupting, so run() can tell a shutdown from a stray
		// interrupt.
		this.setAlive(false);
		if (wasAlive && thisThread != null){
			thisThread.interrupt();
			thisThread = null;
		}
			
	}
	
	private AvailabilityLogger logger;
	
	/**
	 * @return the logger
	 */
	public AvailabilityLogger getLogger() {
		return logger;
	}

	/**
	 * @param logger the logger to set
	 */
	public void setLogger(AvailabilityLogger logger) {
		this.logger = logger;
	}


	/**
	 * @return the alive
	 */
	public boolean isAlive() {
		return alive;
	}


	/**
	 * @param alive the alive to set
	 */
	public void setAlive(boolean alive) {
		this.alive = alive;
		
	}
	
	private boolean distributedReadingsMode = true;
	
	/**
	 * @return the distributedReadingsMode
	 */
	public boolean isDistributedReadingsMode() {
		return distributedReadingsMode;
	}

	/**
	 * @param distributedReadingsMode the distributedReadingsMode to set
	 */
	public void setDistributedReadingsMode(boolean distributedReadingsMode) {
		this.distributedReadingsMode = distributedReadingsMode;
		// Without distributed readings, a cycle takes a single reading per resolution.
		if (!this.distributedReadingsMode)
			this.setReadingFrequency(1);
	}

	/**
	 * Marks a slot with no reading yet; getAverage skips such slots.
	 */
	private final double UNKNOWN = -1.0;
	private final int MINIMUM_TIME_RESOLUTION = 1;
	private final int MINIMUM_TIME_BETWEEN_READINGS = 1; // in minutes
	
	private double [] readings;
	private int timeresolution = 10; //default time resolution is 10 minutes; i.e. a reading is logged every 10 minutes
	private int readingFrequency = 5; // default frequency is 5 readings per time resolution
	private double availability = 1.0;
	private boolean alive = true;
	
	/**
	 * @return the timeresolution
	 */
	public int getTimeresolution() {
		return timeresolution;
	}

	/**
	 * @param ava the avialability of the current node will be kept here to be retrieved in info packets
	 */
	public void setAvailability(double ava){
		this.availability = ava;
	}
	
	/**
	 * @return the avialability of the current node, kept here to be retrieved in info packets
	 */
	public double getAvailability(){
		return this.availability;
	}
	
	
	/**
	 * @param timeresolution the timeresolution to set
	 */
	public void setTimeresolution(int timeresolution) {
		
		// Values below 1 minute are rejected and the current resolution is kept. The logger is
		// kept in step with this field.
		if (timeresolution >= this.MINIMUM_TIME_RESOLUTION){
			this.timeresolution = timeresolution;
			if (this.getLogger() != null)
				this.getLogger().setTimeresolution(timeresolution);
		}else{
			System.out.println("Could not set time resolution; Time resolution is: " + this.getTimeresolution());
		}
	}

	/**
	 * @return the readingFrequency
	 */
	public int getReadingFrequency() {
		return readingFrequency;
	}
	
	/**
	 * @param readingFrequency the readingFrequency to set
	 */
	public void setReadingFrequency(int readingFrequency) {
		// check that we have enough time between readings; since we need at least
		// 1 minute between every reading
		if ((this.getTimeresolution() / readingFrequency) >= this.MINIMUM_TIME_BETWEEN_READINGS)
			this.readingFrequency = readingFrequency;
		else
			System.out.println("Could not set readings frequency; Reading Frequency is: " + this.getReadingFrequency());
	}

	private String mapperHostName;
	private int availablityPort = 37933;
	
	/**
	 * @return the mapperHostName
	 */
	public String getMapperHostName() {
		return mapperHostName;
	}

	/**
	 * @param mapperHostName the mapperHostName to set
	 */
	public void setMapperHostName(String mapperHostName) {
		this.mapperHostName = mapperHostName;
	}

	private int mode=WEIGHTED_MEAN;
	
	public static int WEIGHTED_MEAN = 0;
	public static int RECURSIVE = 1;
	
	/**
	 * @return the avalablityPort
	 */
	public int getAvailablityPort() {
		return availablityPort;
	}

	/**
	 * @param avalablityPort the avalablityPort to set
	 */
	public void setAvailablityPort(int avalablityPort) {
		this.availablityPort = avalablityPort;
	}

	/**
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}


	/**
	 * @param mode the mode to set
	 */
	public void setMode(int mode) {
		// Any unknown mode falls back to WEIGHTED_MEAN.
		if (mode != WEIGHTED_MEAN && mode != RECURSIVE)
			this.mode = WEIGHTED_MEAN;
		else
			this.mode = mode;
		
	}
	
	/*
	 * Weighted mean data
	 */
	private double [] weights = {0.4, 0.3, 0.2, 0.1};
	
	
	
	/**
	 * @return the pastReadingsCount
	 */
	public int getPastReadingsCount() {
		// Loggers are sized from this count when they are built. Replacing the weights later
		// changes how many past readings the estimate asks for.
		return weights.length;
	}




	/**
	 * @return the weights
	 */
	public double[] getWeights() {
		return weights;
	}
	
	/**
	 * @param weights the weights to set
	 */
	public void setWeights(double[] weights) {
		this.weights = weights;
	}




	/*
	 * Recursive data
	 */
	private double c=0.5;
	private double previousEstimation=0.5;
	
	/**
	 * @return the c
	 */
	public double getC() {
		return c;
	}




	/**
	 * @param c the c to set
	 */
	public void setC(double c) {
		this.c = c;
	}




	/**
	 * @return the previousEstimation
	 */
	public double getPreviousEstimation() {
		return previousEstimation;
	}




	/**
	 * @param previousEstimation the previousEstimation to set
	 */
	public void setPreviousEstimation(double previousEstimation) {
		this.previousEstimation = previousEstimation;
	}




	public void initReadings(){
		// There is one slot per reading in a cycle. Every slot starts UNKNOWN so that a cycle
		// ended early averages only the readings it took.
		this.readings = new double[this.getReadingFrequency()];
		
		for(int i = 0; i < readings.length; ++i)
			readings[i] = UNKNOWN;
	}
	
	public double getAverage(){
		
		double sum = 0;
		int count = 0;
		
		for(int i = 0; i < readings.length; ++i)
			if (readings[i] != UNKNOWN){
				sum += readings[i];
				++count;
			}
		
		
		// If every slot is still UNKNOWN, count is 0 and this returns NaN.
		return (sum / (double)count);
	}
	
	public double getEstimatedAvailability(GregorianCalendar cal){
		if (this.getMode() == WEIGHTED_MEAN){
		double sum = 0.0;
		double weightSum = 0.0;
		
		// Reading 1 is the most recent past reading and gets weights[0]. Dividing by weightSum
		// means the weights need not add up to 1. Example: readings 0.8, 0.6, 0.5 and 0.4 with the
		// default weights give 0.64.
		for(int i = 1; i <= this.getPastReadingsCount(); ++i){
			
			sum += (this.getLogger().getReading(i, WeekDay.getWeekDay(cal), TimeStamp.getTimeStamp(cal)) * this.getWeights()[i-1]);
			weightSum += this.getWeights()[i-1];	
		}
		
		return (sum/weightSum);
	}else if (this.getMode() == RECURSIVE){
		
		double estimation;
		
		// Recursive smoothing. Example: c 0.5, previous 0.5 and reading 0.9 give 0.7. Every call
		// advances previousEstimation, so two calls for the same time return different values.
		estimation = this.getC() * this.getPreviousEstimation() + (1 - this.getC()) * (this.getLogger().getReading(1, WeekDay.getWeekDay(cal), TimeStamp.getTimeStamp(cal)));
		
		this.setPreviousEstimation(estimation);
		
		return estimation;
	}
		
		return UNKNOWN;
	}

	/**
	 * Written by getSleepTimeTillNextReading and read by run(), both on the worker thread.
	 */
	private boolean midnightHasJustPassed=false;
	public void run(){
		
 
		// The history file is prepared on the worker thread before any reading is taken.
		this.getLogger().initHistoryFile();
		
		
		
		boolean firstTime = true;
		
		
		
		while(this.isAlive()){
			this.initReadings();
			int i = 0;
			
			
				
			if(firstTime){
				
				// On the first pass the cycle is aligned to the next time-resolution boundary. i
				// is the number of whole reading periods until that boundary, so readings start
				// late enough to end on it. Example: resolution 10 and frequency 5 give a 2-minute
				// period; 7 minutes to the boundary gives i = 3, so the loop starts at slot 1 and
				// takes 4 readings.
				i = (int)(this.getSleepTimeTillNextSystemTick() / ((double)this.getTimeresolution() / this.getReadingFrequency() * 60.0 * 1000.0));
				i = this.getReadingFrequency() - i - 1;
				firstTime = false;		
				
				}else{
				i = 0;
				}
				for(; i < this.getReadingFrequency(); ++i ){
					try{
						long timeTillNextReading = this.getSleepTimeTillNextReading(); 
						Thread.sleep(timeTillNextReading);
						// Idle CPU percentage scaled by this node's availability.
						readings[i] = CPU_Usage.getSystemIdlePercentage() * this.getAvailability();
						
						//if this was reading at midnight, then we have to wake up and log the reading for the last day as midnight has just passed
						if (this.midnightHasJustPassed)
							i = this.getReadingFrequency(); // force end the loop
					} catch (InterruptedException e) {
						// An interrupt from stopThread() arrives after alive was cleared, so the
						// thread ends without logging. Any other interrupt leaves this slot
						// UNKNOWN and the cycle carries on.
						if (!this.isAlive()) // if the thread was shut down with stopThread()
							return;
						
						// still alive => carry on with the readings
					}	
				}
				
				// logging the reading
				GregorianCalendar now = new GregorianCalendar();
				// A cycle cut short at midnight is stamped 23:59 of the day that just ended, so it
				// is stored under that weekday.
				if (this.midnightHasJustPassed){
					now.set(Calendar.HOUR_OF_DAY, 0);
					now.set(Calendar.MINUTE, 0);
					now.set(Calendar.SECOND, 0);
					now.set(Calendar.MILLISECOND, 0);
					now.add(Calendar.MINUTE, -1); // subtract one minute so the reading will be considered for the last day
				}else{
					// Otherwise the stamp is the start of the interval just measured. Example: a
					// cycle ending at 10:20 with resolution 10 is logged as 10_10.
					now.add(Calendar.MINUTE, -1 * this.getTimeresolution());
				}
				
				try {
					TimeStamp ts = new TimeStamp(now.get(GregorianCalendar.HOUR_OF_DAY), now.get(GregorianCalendar.MINUTE));
					logger.insertNewReading(this.getAverage(), WeekDay.getWeekDay(now), ts);
					this.notifyMapperWithTheNewAvailability(this.getAverage());
					System.out.println("A reading has been logged and sent: " + this.getAverage() + " for " + ts.toString());
					
				}catch (IOException e) {
					e.printStackTrace();
				}
			
			
		}
		
		
			
	}
	
	
	public static void print(GregorianCalendar cal){
		
		System.out.println(cal.getTime().toString());
	}
	
	
	
	/**
	 * Returns the milliseconds to the next time-resolution boundary, capped at the time to
	 * midnight. Example: resolution 10 at 10:07:30 is 60.75 ticks, so the result is 150000 ms.
	 * Exactly on a boundary the result is 0.
	 */
	private long getSleepTimeTillNextSystemTick(){
		
		
		// calculate sleep time
		double tickLengthInMinutes = this.getTimeresolution();
		
		// where we will calclate ticks' times from
		GregorianCalendar beginningOfDay = new GregorianCalendar();
		//set the time to "Begining" of the day:
		beginningOfDay.set(GregorianCalendar.HOUR_OF_DAY, 0);
		beginningOfDay.set(GregorianCalendar.MINUTE, 0);
		beginningOfDay.set(GregorianCalendar.SECOND, 0);
		beginningOfDay.set(GregorianCalendar.MILLISECOND, 0);
		
		// current time
		GregorianCalendar now = new GregorianCalendar();
		
		long diff = now.getTimeInMillis() - beginningOfDay.getTimeInMillis();
		
		double ticksInDiff = (double)diff / 
				(tickLengthInMinutes * 60.0 * 1000.0);
		
		
		
		// how many ticks left till the next tick
		
		double sleepTime = (Math.ceil(ticksInDiff) - ticksInDiff) * tickLengthInMinutes * 60.0 *1000.0; // in ms
		
		// find out if midnight is less than sleep time
		
		
		return this.min(Math.round(sleepTime), this.getTimeTillMidnight(now));
		
	}
	
	/**
	 * Returns the milliseconds to the next reading boundary, counted from local midnight. If
	 * midnight comes at or before that boundary, it returns the time to midnight and sets
	 * midnightHasJustPassed for run().
	 */
	private long getSleepTimeTillNextReading(){
		
		
		// where we will calclate ticks' times from
		GregorianCalendar beginningOfDay = new GregorianCalendar();
		//set the time to "Begining" of the day:
		beginningOfDay.set(GregorianCalendar.HOUR_OF_DAY, 0);
		beginningOfDay.set(GregorianCalendar.MINUTE, 0);
		beginningOfDay.set(GregorianCalendar.SECOND, 0);
		beginningOfDay.set(GregorianCalendar.MILLISECOND, 0);
		
		// current time
		GregorianCalendar now = new GregorianCalendar();
		
		long diff = now.getTimeInMillis() - beginningOfDay.getTimeInMillis();
		
		double readingPeriod = (double)this.getTimeresolution() / this.getReadingFrequency();
		
		double readingsPerioudsInDiff = (double)diff / 
				(readingPeriod * 60.0 * 1000.0);
		
		
		
		// how much time is left till the next reading
		
		double sleepTime = (Math.ceil(readingsPerioudsInDiff) - readingsPerioudsInDiff) * readingPeriod * 60.0 *1000.0; // in ms
		
		
		// find out if midnight is less than sleep time
		
		if ((this.getTimeTillMidnight(now) <= Math.round(sleepTime))){
			this.midnightHasJustPassed = true; // this will be used in run() to adjust the end point of the reading
			System.out.println("Midnight");
			return this.getTimeTillMidnight(now);
		}
		
		this.midnightHasJustPassed = false;
		return Math.round(sleepTime);
	}
	
	private long getTimeTillMidnight (GregorianCalendar cal){
		
		GregorianCalendar nextMidnight = (GregorianCalendar) cal.clone();
		nextMidnight.set(GregorianCalendar.HOUR_OF_DAY, 0);
		nextMidnight.set(GregorianCalendar.MINUTE, 0);
		nextMidnight.set(GregorianCalendar.SECOND, 0);
		nextMidnight.set(GregorianCalendar.MILLISECOND, 0);
		// Day + 1 relies on the lenient calendar rolling over month and year ends, so 31 January
		// becomes 1 February.
		nextMidnight.set(GregorianCalendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
		
		return nextMidnight.getTimeInMillis() - cal.getTimeInMillis();
		
	}
	
	private long min(long a, long b){
		if (a <= b)
			return a;
		
		return b;
	}
	
	/**
	 * Prints each boundary of today, from the first tick after midnight through the next midnight.
	 */
	public void printAllTimeIntervals(){
		
		// where we will calclate ticks' times from
		GregorianCalendar beginningOfDay = new GregorianCalendar();
		//set the time to "Begining" of the day:
		beginningOfDay.set(GregorianCalendar.HOUR_OF_DAY, 0);
		beginningOfDay.set(GregorianCalendar.MINUTE, 0);
		beginningOfDay.set(GregorianCalendar.SECOND, 0);
		beginningOfDay.set(GregorianCalendar.MILLISECOND, 0);
		
		GregorianCalendar nextMidnight = (GregorianCalendar) beginningOfDay.clone();
		nextMidnight.set(GregorianCalendar.HOUR_OF_DAY, 0);
		nextMidnight.set(GregorianCalendar.MINUTE, 0);
		nextMidnight.set(GregorianCalendar.SECOND, 0);
		nextMidnight.set(GregorianCalendar.MILLISECOND, 0);
		nextMidnight.set(GregorianCalendar.DAY_OF_MONTH, beginningOfDay.get(Calendar.DAY_OF_MONTH) + 1);
		
		while (beginningOfDay.before(nextMidnight)){
			
			beginningOfDay.add(GregorianCalendar.MILLISECOND, (this.getTimeresolution() * 60 * 1000));
			print(beginningOfDay);
			
		}
		
		
		
	}
	
	public void notifyMapperWithTheNewAvailability(double availability) throws UnknownHostException {
	    Socket socket = null;
	    DataOutputStream out = null;

	    try {
	      socket = new Socket(this.getMapperHostName(), this.getAvailablityPort());
	      out = new DataOutputStream(socket.getOutputStream());
	      
	      
	      // The message is the host name, then '#', then the value. writeBytes keeps only the low
	      // byte of each char. A new connection is opened for every notification.
	      out.writeBytes(this.getLocalAddress()  + "#" + availability);
	    } catch (UnknownHostException e) {
	      System.err.println("Don't know about mapper: " + this.getMapperHostName());
	      e.printStackTrace();
	    } catch (IOException e) {
	      System.err.println("Couldn't get I/O for the connection to Mapper: " +
	      		this.getMapperHostName());
	      System.out.println(this.getAvailablityPort());
	      e.printStackTrace();
	    } finally{
	    	try{
	    		// Closing the socket also closes its output stream.
	    		if (socket != null)
	    			socket.close();
	    		if (out !=null)
	    			out.close();
	    	}catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    	
	    	
	    }
	}
	
	/**
	 * Returns null if the local host name cannot be resolved.
	 */
	private String getLocalAddress() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String toString(){
		return (this.getMapperHostName() + " Resolution: " + this.getTimeresolution() + " Frequency: " + this.getReadingFrequency());
	}
	
	public void print(){
		System.out.print(this.toString());
	}
}
