/*
 * Holds one job class's index, arrival rate and execution time, with plain getters and setters and
 * a one-line text form.
 */
package mapping.data;

import java.io.Serializable;

/**
 * A class of jobs: its arrival rate (jobs per time unit) and execution time (milliseconds).
 */
public class JobClass implements Serializable {

	private static final long serialVersionUID = -4790452139316472075L;

	private int index;
	private double arrivalRate;
	private long executionTime;

	/**
	 * Only the arrival rate is set here; the index and the execution time stay 0 until their
	 * setters are called.
	 */
	public JobClass(double arrivalRate) {
		setArrivalRate(arrivalRate);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public double getArrivalRate() {
		return arrivalRate;
	}

	public void setArrivalRate(double arrivalRate) {
		this.arrivalRate = arrivalRate;
	}

	public long getexecutionTime() {
		return executionTime;
	}

	public void setexecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	@Override
	public String toString() {
		return "Job Class (" + getIndex() + ") arrival rate: " + getArrivalRate()
				+ ", execution time: " + getexecutionTime();
	}
}
