/*
 * Runs a loop that, on each pass, asks the arrival generator for a long[] of job info. It sleeps
 * for the given delay and, if still alive, builds a Job and submits it to the mapper, then adds
 * the sleep and execution time to running totals. The alive flag and the totals are read and
 * written under this object's monitor, so other threads can poll rates while run() works. Calling
 * setAlive(false), together with an interrupt to cut the sleep short, ends the loop and closes the
 * generator's logger.
 */
package generating;

import bradato.ArrivalGenerator;
import bradato.EXP_AND_UNI_AG;

import java.util.GregorianCalendar;

import logging.Logger;

import mapping.Mapper;
import mapping.data.Job;
import mapping.data.JobClass;

/**
 * Submits jobs of one class to the mapper, with delays drawn from EXP_AND_UNI_AG (or the arrival
 * generator it is given), until setAlive(false) is called.
 */
public class JobsGenerator implements Runnable{

	private JobClass jobClass;
	private Mapper mapper;
	private boolean alive;
	private int jobsGenerated;
	private long sumOfSleepTime;
	private long sumOfExecutionTime;
	/**
	 * Latest generator output: [0] is the job class index (cast to int), [1] is the delay before
	 * submission in milliseconds, and [2] is the execution time.
	 */
	private long[] JobInfo;
	private GregorianCalendar startTime;
	private ArrivalGenerator arrivalgenerator;
	
	private Logger logger;

	public JobsGenerator(JobClass jobClass,Mapper mapper)
	{
		this(jobClass, mapper, new EXP_AND_UNI_AG(jobClass,mapper));
	}

	public JobsGenerator(JobClass jobClass,Mapper mapper,ArrivalGenerator arrivalGenerator)
	{
		this.alive = true;
		this.jobsGenerated = 0;
		this.sumOfSleepTime = 0;
		this.sumOfExecutionTime = 0;
		
		setJobClass(jobClass);
		setMapper(mapper);		
		setArrivalGenerator(arrivalGenerator);
		setLogger(new Logger("generating"));
	}
	
	protected long[] getJobInfo() {
		return JobInfo;
	}

	protected void setNextJobInfo() {
		JobInfo = getArrivalGenerator().getNextJobInfo();
	}

	protected JobClass getJobClass() {
		return jobClass;
	}

	protected void setJobClass(JobClass jobClass) {
		this.jobClass = jobClass;
	}

	public Mapper getMapper() {
		return mapper;
	}

	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}

	public ArrivalGenerator getArrivalGenerator() {
		return arrivalgenerator;
	}

	public void setArrivalGenerator(ArrivalGenerator arrivalGenerator) {
		this.arrivalgenerator = arrivalGenerator;
	}

	public synchronized boolean isAlive() {
		return alive;
	}

	public synchronized void setAlive(boolean alive) {
		this.alive = alive;
	}

	private int getJobsGenerated() {
		return jobsGenerated;
	}

	private long getSumOfSleepTime() {
		return sumOfSleepTime;
	}
	public synchronized double getActualRate() {
		// Needs run() to have set startTime first. Elapsed milliseconds are turned into mapper
		// time units. For example, 120000 ms with a 2-minute unit gives 1.0, so 5 jobs give a rate
		// of 5.0.
		double timeUnitsSinceStart = ((double)(new GregorianCalendar().getTimeInMillis() - getStartTime().getTimeInMillis())/(60000.0*getMapper().getTimeUnitInMinutes()));
		// Prints how the rate based on wall-clock time differs from the rate based only on summed
		// sleep time.
		System.out.print("difference:"+
				(jobsGenerated/timeUnitsSinceStart - getJobsGenerated()/(getSumOfSleepTime()/(60000.0 * getMapper().getTimeUnitInMinutes()))));
		return jobsGenerated/timeUnitsSinceStart;
	}
	public synchronized double getActualAverage() {
		// Average sleep per job, in time units. For example, 180000 ms slept over 3 jobs with a
		// 1-minute unit gives 1.0. With zero jobs the result is NaN.
		return ((double)getSumOfSleepTime()/(60000.0 * getMapper().getTimeUnitInMinutes()))/getJobsGenerated();
	}
	
	public double getAcutualIterationAverage() {
		// Reads the totals without taking the monitor. With zero jobs the result is NaN, since
		// 0.0/0 is NaN.
		return (double)getSumOfExecutionTime()/getJobsGenerated();
	}
	public synchronized long getSumOfExecutionTime() {
		return sumOfExecutionTime;
	}

	public synchronized void setSumOfExecutionTime(long sumOfExecutionTime) {
		this.sumOfExecutionTime = sumOfExecutionTime;
	}
	private GregorianCalendar getStartTime() {
		return startTime;
	}

	private void setStartTime(GregorianCalendar startTime) {
		this.startTime = startTime;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public synchronized int getJobsGeneratedNumber() {
		return jobsGenerated;
	}

	/**
	 * Updates all three totals under one lock, so synchronized readers never see the job count and
	 * the sums out of step.
	 */
	private synchronized void recordGeneration(long sleepTime, long executionTime)
	{
		jobsGenerated++;
		sumOfSleepTime += sleepTime;
		sumOfExecutionTime += executionTime;
	}

	private long getNextExecutionTime() {
		return getJobInfo()[2];
	}
	private long generateJob()
	{
		long executionTime = getNextExecutionTime();
		Job job = new Job((int)getJobInfo()[0],executionTime);
		getMapper().submitJob(job);
		getLogger().log("Task generated from class: " + (int)getJobInfo()[0] + "\texecutionTime: " + executionTime);
		return executionTime;
	}
	public void run() {
		this.setStartTime(new GregorianCalendar());
		while (isAlive())
		{
			setNextJobInfo();
			try 
			{
				long sleepTime = getJobInfo()[1];
				Thread.sleep(sleepTime);
				// This re-check makes sure that a stop requested during the sleep submits no
				// further job.
				if(isAlive())
				{
					long executionTime = generateJob();

					recordGeneration(sleepTime,executionTime);
					
				}
				else
				{
					getArrivalGenerator().closeLogger();
					return;
				}
			} 
			catch (InterruptedException e) 
			{
				if(!isAlive())
				{
					getArrivalGenerator().closeLogger();
					return;
				}
				// An interrupt while still alive is only printed. The next pass draws fresh job
				// info and drops the interrupted one.
				e.printStackTrace();
			}
		}
	}
}
