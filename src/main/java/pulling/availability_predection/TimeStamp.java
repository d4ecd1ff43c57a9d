package pulling.availability_predection;

import java.util.GregorianCalendar;

public class TimeStamp{
	
	private int hour;
	private int minute;
	
	public TimeStamp (){
		this.setHour(0);
		this.setMinute(0);
	}
	
	public TimeStamp(int hour, int minute){
		this.setHour(hour);
		this.setMinute(minute);
	}

	/**
	 * @return the hour
	 */
	public int getHour() {
		return hour;
	}

	/**
	 * @param hour the hour to set
	 */
	public void setHour(int hour) {
		// Hours are reduced modulo 60 here. The 24-hour wrap happens only in addHours.
		this.hour = hour % 60;
	}

	/**
	 * @return the minute
	 */
	public int getMinute() {
		return minute;
	}

	/**
	 * @param minute the minute to set
	 */
	public void setMinute(int minute) {
		this.minute = minute % 60;
	}
	
	public void addHours(int addedHours){
		this.setHour((this.getHour() + addedHours)%24);
	}
	
	public void addMinutes (int addedMinutes){
		
		// Both lines use the old minute, so the carry works. Example: 10:55 plus 7 gives 11:02.
		// Java's % keeps the sign, so negative input gives negative fields.
		this.addHours((this.getMinute() + addedMinutes) / 60);
		this.setMinute((this.getMinute() + addedMinutes) % 60);
		
	}
	
	public String toString(){
		// Convert to nice format: 03_05 instead of 3_5
		String hour = "" + this.getHour();
		String minute = "" + this.getMinute();
		
		if (this.getHour() < 10)
			hour = "0" + hour;
		if (this.getMinute() < 10)
			minute = "0" + minute;
		
		return (hour + "_" + minute); 
	}
	
	/**
	 * Counts whole periods since midnight. The hours and minutes are floored separately. Example:
	 * 10:25 with period 10 gives 60 + 2 = 62, while 1:05 with period 7 gives 8, not 9.
	 */
	public int howManyPeriodsBefore (int period){
		
		int sum = this.getHour() * 60 / period;
		sum += this.getMinute() / period;
		return sum;
	}
	
	public void print(){
		System.out.println(this.toString());
	}
	
	 public static void main(String[] args) {
	        TimeStamp t = new TimeStamp(0,0);
	        for (int i=0; i<1000; ++i){
	        	t.print();
	        t.addMinutes(7);
	        }
	    }

	/**
	 * @param cal the calendar to take the time of day from
	 * @return the time of day of cal as a 24-hour TimeStamp
	 */
	public static TimeStamp getTimeStamp(GregorianCalendar cal) {
		
		// HOUR runs from 0 to 11, so PM adds 12 to give a 24-hour value. Example: 3 PM becomes 15.
		if (cal.get(GregorianCalendar.AM_PM) == GregorianCalendar.AM)
			return new TimeStamp(cal.get(GregorianCalendar.HOUR), cal.get(GregorianCalendar.MINUTE));
		else
			return new TimeStamp(cal.get(GregorianCalendar.HOUR) + 12, cal.get(GregorianCalendar.MINUTE));
		
		
	}
}
