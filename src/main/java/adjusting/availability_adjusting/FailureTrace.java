/*
 * Holds one server's failure periods in a list ordered by end time, and answers time queries by
 * walking that list. The add method keeps the order by inserting before the first period that ends
 * later. The lookup methods stop early once the time falls before a period's end, so they depend
 * on that order. The fillTrace method rebuilds the list from random exponential gaps and lengths,
 * and the mean methods summarise it.
 */
package adjusting.availability_adjusting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import probability_distribution.ExponentialDist;

// This type represent a trace of failure on some server
public class FailureTrace implements Serializable {

	private static final long serialVersionUID = -1180542768153477460L;

	
	
	/**
	 * Lookups depend on this order. The setter installs a list as given and does not sort it.
	 */
	private ArrayList<FailurePeriod> failingPeriods; // this array lists failure
														// periods sorted by
														// their end time

	public FailureTrace() {
		setFailurePeriods(new ArrayList<FailurePeriod>());
	}

	public ArrayList<FailurePeriod> getFailurePeriods() {
		return failingPeriods;
	}

	public void setFailurePeriods(ArrayList<FailurePeriod> failingPeriods) {
		this.failingPeriods = failingPeriods;
	}

	public int getNumbersOfPeriods() {
		return failingPeriods.size();
	}

	public double getMeanOfPeriodsInMinutes() {
		if (getNumbersOfPeriods() == 0)
			return 0.0;
		
		double sum = 0.0;
		
		for (int i = 0; i < getNumbersOfPeriods(); i++) {

			sum += getFailurePeriods().get(i).getLengthInMinutes();
		}
		return sum / getNumbersOfPeriods();
	}
	
	public double getMeanOfInterPeriodsInMinutes() {
		// fewer than two periods have no gap between them
		if (getNumbersOfPeriods() <= 1)
			return 0.0;
		
		double sum = 0.0;
		
		for (int i = 0; i < getNumbersOfPeriods() - 1; i++) {
			// Each gap runs from one period's end to the next period's begin. For example, a
			// period ending at 10:00 followed by one starting at 10:30 adds 30 minutes.
			sum += (getFailurePeriods().get(i + 1).getBeginningTime().getTimeInMillis() - getFailurePeriods().get(i).getEndTime().getTimeInMillis()) / (1000.0 * 60.0);
		}
		return sum / (getNumbersOfPeriods() - 1);
	}
	/**
	 * Returns false and leaves the list unchanged only when the new period overlaps the period it
	 * would be inserted before. It is not checked against the earlier periods. When no stored
	 * period ends later, it is appended with no overlap check at all.
	 */
	public boolean add(FailurePeriod period) {
		

		if (getFailurePeriods().isEmpty()) {
			getFailurePeriods().add(period);
			return true;
		}
		
		for (int i = 0; i < getNumbersOfPeriods(); i++) {
			if (period.getEndTime().before(getFailurePeriods().get(i).getEndTime())) {
				//  add before i
				
				if (period.isOverLapped(getFailurePeriods().get(i))) {
					return false;
				}
				else {
					getFailurePeriods().add(i, period);
					return true;
				}
			}
			
		}
		
		// add it to the tail of the trace			
			getFailurePeriods().add(period);
			return true;
	}
	
	public void print() {
		for (int i=0;i < getNumbersOfPeriods();i++) {
			getFailurePeriods().get(i).print();
		}
	}

	public boolean IsTimeInFailure(GregorianCalendar time) {
		for (int i = 0; i < getNumbersOfPeriods(); i++) {
			if (getFailurePeriods().get(i).isTimeInPeriod(time))
				return true;
			else {
				// The time is not inside this period but comes before its end. Every later period
				// ends no earlier, so it cannot be inside any of them either.
				if (time.before(getFailurePeriods().get(i).getEndTime()))
					return false;				
			}				
		}
		return false;		
	}

	/**
	 * Returns the stored end calendar itself, not a copy, or null when the time is not inside any
	 * period.
	 */
	public GregorianCalendar getEndOfFailure(GregorianCalendar time) {
		
		for (int i = 0; i < getNumbersOfPeriods(); i++) {
			if (getFailurePeriods().get(i).isTimeInPeriod(time))
				return getFailurePeriods().get(i).getEndTime();
			else {
				if (time.before(getFailurePeriods().get(i).getEndTime()))
					return null;				
			}				
		}
		return null;					
	}
	
	public boolean doesPeriodOverlapAFailurePeriod(FailurePeriod period) {
		for (int i = 0; i < getNumbersOfPeriods(); i++) {
			if (getFailurePeriods().get(i).isOverLapped(period))
				return true;
		}
		return false;		
	}
	
	public boolean doesRangeOverlapAFailurePeriod(GregorianCalendar startTime, GregorianCalendar endTime) {
		// Building the range through the constructor means a reversed range is clamped to zero
		// length, with a warning.
		FailurePeriod range = new FailurePeriod(startTime, endTime);
		return doesPeriodOverlapAFailurePeriod(range);		
	}
	
	
	public void fillTrace(GregorianCalendar startTime, GregorianCalendar endTime, double periodLengthMean, double interPeriodLengthMean, double minutesInTimeUnit) {
		setFailurePeriods(new ArrayList<FailurePeriod>());
		// temp points at the caller's startTime until it is reassigned, so the first gap advances
		// the caller's calendar as well.
		GregorianCalendar temp = startTime;
		GregorianCalendar startOfPeriod;
		GregorianCalendar endOfPeriod;
		double interPeriodLength;
		double periodLength;
		
		// The rate is the inverse of the mean in minutes. For example, a mean of 2 with 60 minutes
		// per unit gives 1/120.
		ExponentialDist periodLengthDist = new ExponentialDist(1.0 /(periodLengthMean * minutesInTimeUnit));
		ExponentialDist interPeriodLengthDist = new ExponentialDist(1.0 / (interPeriodLengthMean * minutesInTimeUnit));		

		int count = 0;		
		double sumInterPeriodLength = 0.0; 
		double sumPeriodLength = 0.0;
		// The last period starts before endTime but may end after it.
		while (temp.before(endTime)) {
		
			//create the time for the next interval
			interPeriodLength = interPeriodLengthDist.getTimeToNextEvent();
			periodLength = periodLengthDist.getTimeToNextEvent();
			sumInterPeriodLength += interPeriodLength;
			sumPeriodLength += periodLength;
			
			count++;
			// A sample in minutes is split into whole minutes and rounded seconds. For example,
			// 2.75 gives 45 seconds, then 2 minutes.
			temp.add(Calendar.SECOND, (int)Math.round((interPeriodLength - Math.floor(interPeriodLength))*60.0));
			temp.add(Calendar.MINUTE, (int)interPeriodLength);
			startOfPeriod = (GregorianCalendar)temp.clone();
			endOfPeriod = (GregorianCalendar)temp.clone();
			endOfPeriod.add(Calendar.SECOND, (int)Math.round((periodLength - Math.floor(periodLength))*60.0));
			endOfPeriod.add(Calendar.MINUTE, (int)periodLength);
			
			temp = (GregorianCalendar)endOfPeriod.clone();
			// Each new period starts at or after the previous end, so its end is never earlier and
			// add appends it.
			add(new FailurePeriod(startOfPeriod, endOfPeriod));
		}
	}
}
