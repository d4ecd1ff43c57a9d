package mapping.data;

import java.io.Serializable;

/**
 * The real and the assumed processing rate of one server for one job class, in jobs per time unit.
 */
public class ProcessingRatesPair implements Serializable {

	private static final long serialVersionUID = -2196302797658520137L;

	private double realRate;
	private double assumedRate;

	public ProcessingRatesPair(double realRate, double assumedRate) {
		setRealRate(realRate);
		setAssumedRate(assumedRate);
	}

	public synchronized double getRealRate() {
		return realRate;
	}

	public synchronized void setRealRate(double realRate) {
		this.realRate = realRate;
	}

	public synchronized double getAssumedRate() {
		return assumedRate;
	}

	public synchronized void setAssumedRate(double assumedRate) {
		this.assumedRate = assumedRate;
	}

	@Override
	public String toString() {
		return "(" + getRealRate() + ", " + getAssumedRate() + ")";
	}
}
