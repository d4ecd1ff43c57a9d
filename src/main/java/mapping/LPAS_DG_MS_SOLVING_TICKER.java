package mapping;

import java.util.Calendar;
import java.util.GregorianCalendar;

import logging.Logger;

/**
 * Periodically re-solves the Delta matrix a fixed time after each system tick.
 */
public class LPAS_DG_MS_SOLVING_TICKER implements Runnable
{
	/**
	 * Shows if this ticker is alive
	 */
	private boolean alive=true;
	private Thread thisThread;
	LPAS_DG_MS lpas_dg_ms;
	//the delta matrix will be solved this many seconds after the system tick
	private double secondsAfterSystemTickToSolve = 30;
	private Logger logger;
	
	public LPAS_DG_MS_SOLVING_TICKER(LPAS_DG_MS lpas_dg)
	{
		setLpas_dg(lpas_dg);
		setLogger(new Logger("lpas_resolving"));
	}
	
	public synchronized boolean isAlive()
	{
		return alive;
	}

	public synchronized void setAlive(boolean alive)
	{
		this.alive = alive;
	}


	public LPAS_DG_MS getLpas_dg()
	{
		return lpas_dg_ms;
	}
	
	
	public void setLpas_dg(LPAS_DG_MS lpas_dg_ms)
	{
		this.lpas_dg_ms = lpas_dg_ms;
	}

	
	
	
	public double getSecondsAfterSystemTickToSolve()
	{
		return secondsAfterSystemTickToSolve;
	}

	public void setSecondsAfterSystemTickToSolve(double secondsAfterSystemTickToSolve)
	{
		this.secondsAfterSystemTickToSolve = secondsAfterSystemTickToSolve;
	}
 	
	protected Logger getLogger()
	{
		return logger;
	}

	protected void setLogger(Logger logger)
	{
		this.logger = logger;
	}

	public void startThread()
	{
		thisThread = new Thread(this);
		thisThread.start();
	}
	
	public void stopThread()
	{
		setAlive(false);
		getLogger().closeStreams();
		thisThread.interrupt();
		thisThread = null;
	}


	/**
	 * Each pass sleeps to the next tick plus the offset, then re-solves and logs. With 15-minute
	 * ticks and a 30 s offset, at 10:07 it sleeps 8 min 30 s and solves at 10:15:30.
	 */
	public void run()
	{
		while(isAlive())
		{
			try
			{
				Thread.sleep((long) (getSleepTimeTillNextSystemTick() + 
						getSecondsAfterSystemTickToSolve() * 1000));
			} catch (InterruptedException e)
			{
				// An interrupt from stopThread ends the loop. Any other interrupt cuts the wait
				// short and re-solves at once.
				if ( ! isAlive() ) return;
			}
			getLpas_dg().refreshDeltaStar();
			//print also the deltaStar to a log file
			getLogger().log("LPAS_DG delta matrix resolved: delta: " + getLpas_dg().getDeltaStar().toString() );
		}
	}

	/**
	 * @return the time in milliseconds from now to the next system tick
	 */
	private long getSleepTimeTillNextSystemTick()
	{
		// Time resolution is in minutes, and ticks are counted from local midnight.
		double tickLengthInMinutes = getLpas_dg().getMapper().getTimeResolution();
		GregorianCalendar beginningOfDay = new GregorianCalendar();
		beginningOfDay.set(Calendar.HOUR_OF_DAY, 0);
		beginningOfDay.set(Calendar.MINUTE, 0);
		beginningOfDay.set(Calendar.SECOND, 0);
		beginningOfDay.set(Calendar.MILLISECOND, 0);
		
		GregorianCalendar now = new GregorianCalendar();
		long diff = now.getTimeInMillis() - beginningOfDay.getTimeInMillis();
		double ticksInDiff = diff / (tickLengthInMinutes * 60 * 1000);
		// This is the fraction of a tick left, in ms. With 15-minute ticks, 10:07 is 40.47 ticks,
		// so 0.53 × 900000 gives 480000 ms. Exactly on a tick the result is 0.
		double sleepTime = (Math.ceil(ticksInDiff) - ticksInDiff) * tickLengthInMinutes * 60 * 1000;
		//if the next system tick is after midnight, then return the time till midnight
		return min(Math.round(sleepTime), getTimeTillMidnight(now));
	}
	
	/**
	 * @return the time in milliseconds from the given time to the next system tick
	 */
	public long getSleepTimeTillNextSystemTick(GregorianCalendar time)
	{
		double tickLengthInMinutes = getLpas_dg().getMapper().getTimeResolution();
		GregorianCalendar beginningOfDay = new GregorianCalendar();
		beginningOfDay.set(Calendar.HOUR_OF_DAY, 0);
		beginningOfDay.set(Calendar.MINUTE, 0);
		beginningOfDay.set(Calendar.SECOND, 0);
		beginningOfDay.set(Calendar.MILLISECOND, 0);
		
		// diff is measured from midnight of the current day, not of the day of time.
		long diff = time.getTimeInMillis() - beginningOfDay.getTimeInMillis();
		double ticksInDiff = diff / (tickLengthInMinutes * 60 * 1000);
		double sleepTime = (Math.ceil(ticksInDiff) - ticksInDiff) * tickLengthInMinutes * 60 * 1000;

		//if the next system tick is after midnight, then return the time till midnight
		return min(Math.round(sleepTime), getTimeTillMidnight(time));
	}	
	
	/**
	  * Returns the time in milliseconds untill the next midnight
	  */
	 private long getTimeTillMidnight(GregorianCalendar cal)
	 {
		 GregorianCalendar nextMidnight;
		 //move to the next midnight
		 nextMidnight = (GregorianCalendar) cal.clone();
		 nextMidnight.set(Calendar.HOUR_OF_DAY, 0);
		 nextMidnight.set(Calendar.MINUTE, 0);
		 nextMidnight.set(Calendar.SECOND, 0);
		 nextMidnight.set(Calendar.MILLISECOND, 0);
		 // A lenient GregorianCalendar rolls the day past month end, so 31 Jan becomes 1 Feb.
		 nextMidnight.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
		
		//compute the difference
		 return  nextMidnight.getTimeInMillis() - cal.getTimeInMillis();
	 }
	
	 private long min(long a, long b)
	 {
		 if (a <= b) return a;
		 return b;
	 }

}
