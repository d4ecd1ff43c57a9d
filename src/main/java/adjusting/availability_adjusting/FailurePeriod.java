/*
 * Stores a failure period as a begin and an end calendar, and answers whether an instant falls
 * strictly inside it, whether another period overlaps it, and how long it lasts. Both calendars
 * are kept by reference from the constructor and handed out as is by the getters. The containment
 * and overlap checks are protected, so only this package, such as the failure trace, calls them.
 */
package adjusting.availability_adjusting;

import java.io.Serializable;
import java.util.GregorianCalendar;

public class FailurePeriod implements Serializable {

	private static final long serialVersionUID = 1529667125846716840L;
	GregorianCalendar beginningTime;
	GregorianCalendar endTime;

	public FailurePeriod(GregorianCalendar beginningTime, GregorianCalendar endTime) {
		setBeginningTime(beginningTime);
		setEndTime(endTime);
		// A reversed range is not rejected: the end becomes a copy of the begin, which gives a
		// zero-length period, and a warning is printed.
		if (beginningTime.after(endTime)) {
			endTime = (GregorianCalendar)beginningTime.clone();
			setEndTime(endTime);
			System.err.print("FailingPeriod.FailingPeriod(): beggining time is after end time.");			
		}
	}
	
	public GregorianCalendar getBeginningTime() {
		return beginningTime;
	}

	private void setBeginningTime(GregorianCalendar beginningTime) {
		this.beginningTime = beginningTime;
	}

	public GregorianCalendar getEndTime() {
		return endTime;
	}

	private void setEndTime(GregorianCalendar endTime) {
		this.endTime = endTime;
	}
	
	protected boolean isTimeInPeriod(GregorianCalendar time) {
		// Both bounds are exclusive, so an instant equal to the begin or the end is outside, and a
		// zero-length period contains no instant.
		if (time.after(getBeginningTime()) && time.before(getEndTime()) )
			return true;
		else 
			return false;
	}
	
	/**
	 * Because bounds are exclusive, periods that only touch do not count as overlapping; a period
	 * that covers this one, bounds included, does.
	 */
	protected boolean isOverLapped(FailurePeriod period) {
		if (isTimeInPeriod(period.getBeginningTime()) || isTimeInPeriod(period.getEndTime()) || (!period.getBeginningTime().after(this.beginningTime) && !period.getEndTime().before(this.endTime) ))
			return true;
		else
			return false;						
	}
	
	public double getLengthInMinutes() {
		// Dividing by 60000.0 keeps fractions, so a span of 90000 ms gives 1.5 minutes.
		return (getEndTime().getTimeInMillis() - getBeginningTime().getTimeInMillis()) / (1000.0 * 60.0);
	}
	
	public double getLengthInMillis() {
		return getEndTime().getTimeInMillis() - getBeginningTime().getTimeInMillis();
	}
	
	@Override
	public String toString() {
		
		return getBeginningTime().getTime().toString() + " - " + getEndTime().getTime().toString() + "(" + getLengthInMinutes() + " minutes " + ")";
	}
	
	public void print() {
		System.out.println(toString());
	}
}
