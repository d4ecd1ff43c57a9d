/*
 * Generates a chosen share of CPU load on its own thread for a set time. Each 100 ms cycle sleeps
 * for the idle part and then spins for the busy part. Both loops check the shared alive flag,
 * which stopThread clears. Percentage and duration are read once when run starts, so later setter
 * calls do not change a loop that is already running.
 */
package pulling.availability_imposer;

import java.util.Date;
import java.util.GregorianCalendar;

public class CPU_Eater implements Runnable{
	private double percentage;	// 0-1
	private double forHowLong;	// in minutes
	private boolean alive=true;
	private Thread thisThread;

	public CPU_Eater(double percentage, double forHowLong) {
		setPercentage(percentage);
		setForHowLong(forHowLong);
	}

	public double getPercentage() {
		return percentage;
	}

	public synchronized void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	public synchronized double getForHowLong() {
		return forHowLong;
	}

	public synchronized void setForHowLong(double forHowLong) {
		this.forHowLong = forHowLong;
	}
	
	public synchronized boolean isAlive() {
		return alive;
	}

	public synchronized void setAlive(boolean alive) {
		this.alive = alive;
	}

	public void startThread(){
		thisThread=new Thread(this);
		thisThread.start();
	}

	public void stopThread(){
		// Only the first call after a start interrupts the thread; later calls just clear the flag
		// again.
		boolean wasAlive=isAlive();
		setAlive(false);
		if (wasAlive && thisThread != null) {
			thisThread.interrupt();
			thisThread=null;
		}
	}
	public void run() {
		long cycleTime=100;	//cycle time
		// The cast truncates: 0.5 gives 50 ms busy and 50 ms asleep, while 0.333 gives 33 ms busy.
		int busyTime=(int) (getPercentage()*cycleTime); //busy time in each cycle
		
		GregorianCalendar now=new GregorianCalendar();	//current time
		GregorianCalendar timeToStop=new GregorianCalendar();	//time in which one cycle of busy stop
		GregorianCalendar timeToExitLoop=new GregorianCalendar();	//time in which the CPU_Eater stop working
		// Fractional minutes become seconds and whole minutes are added next, so 2.5 gives 30
		// seconds plus 2 minutes.
		timeToExitLoop.add(GregorianCalendar.SECOND,(int) Math.round((getForHowLong()-Math.floor(getForHowLong()))*60));
		timeToExitLoop.add(GregorianCalendar.MINUTE,(int) getForHowLong());

		while (now.before(timeToExitLoop) &&isAlive()) {
			try{
				Thread.sleep(cycleTime-busyTime);	
			}
			catch (InterruptedException e) {
				if (!isAlive()) {
					System.out.print("Interupted");
				}
				// An interrupt from stopThread ends the loop at once rather than after the
				// remaining cycles.
				break;	//break the while loop if some one trying to stop the thread
			}
			now.setTime(new Date());
			timeToStop.setTime(new Date());
			timeToStop.add(GregorianCalendar.MILLISECOND, busyTime);
			//just loop for busy time
			while (now.before(timeToStop) &&isAlive()) {
				now.setTime(new Date());
			}
		}
	}
	public static void main(String[] args) {
		CPU_Eater eater1=new CPU_Eater(.50,5.0);
		CPU_Eater eater2=new CPU_Eater(.50,5.0);
		CPU_Eater eater3=new CPU_Eater(.50,5.0);

		eater1.startThread();
		eater2.startThread();
		eater3.startThread();
	}
}
