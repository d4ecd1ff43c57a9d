/*
 * Carries the availability settings for one server: target availability, a duration in minutes,
 * one of three mode constants, N, a weight array and c. clone gives each copy its own weight
 * array, and toString joins the fields with '#' in a fixed order, naming the mode through
 * MODE_NAMES.
 */
package mapping.data;

import java.io.Serializable;

/**
 * The availability settings sent to a server's puller in its start message.
 */
public class MessageToServer implements Serializable, Cloneable {

	private static final long serialVersionUID = 5210766360287458043L;
	/** Modes, as the indexes of the availability mode combo. */
	public static final int WEIGHTED_AVERAGE = 0;
	public static final int RECURSIVE = 1;
	public static final int NON_ACTIVE = 2;
	/**
	 * Indexed by the mode constants, so toString throws ArrayIndexOutOfBoundsException for a mode
	 * outside 0..2.
	 */
	private static final String[] MODE_NAMES = { "Weighted", "Recursive", "NonActive" };

	private double availability = 1;
	private double forHowLong = 0; // in minutes
	private int availabilityMode = WEIGHTED_AVERAGE;
	private int N = 4;
	/**
	 * N and weights are set separately; toString writes every weight, whatever N is.
	 */
	private double[] weights = { 0.4, 0.3, 0.2, 0.1 };
	private double c = 0.5;

	public double getAvailability() {
		return availability;
	}

	public void setAvailability(double availability) {
		this.availability = availability;
	}

	public double getForHowLong() {
		return forHowLong;
	}

	public void setForHowLong(double forHowLong) {
		this.forHowLong = forHowLong;
	}

	public int getAvailabilityMode() {
		return availabilityMode;
	}

	public void setAvailabilityMode(int availabilityMode) {
		this.availabilityMode = availabilityMode;
	}

	public int getN() {
		return N;
	}

	public void setN(int n) {
		N = n;
	}

	public double[] getWeights() {
		return weights;
	}

	public void setWeights(double[] weights) {
		this.weights = weights;
	}

	public double getC() {
		return c;
	}

	public void setC(double c) {
		this.c = c;
	}

	@Override
	public Object clone() {
		try {
			MessageToServer copy = (MessageToServer) super.clone();
			// Without this the copy would share the array, so setting a weight through one object
			// would change both.
			if (weights != null)
				copy.weights = weights.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	/**
	 * The tail of the start message: availability#forHowLong#MODE#N#w1;w2;...#c#
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// With the defaults the result is 1.0#0.0#Weighted#4#0.4;0.3;0.2;0.1#0.5#.
		result.append(getAvailability()).append("#").append(getForHowLong()).append("#");
		result.append(MODE_NAMES[getAvailabilityMode()]).append("#").append(getN()).append("#");
		// Null weights leave that field empty, as in ...#4##0.5#.
		for (int i = 0; weights != null && i < weights.length; i++) {
			if (i > 0)
				result.append(";");
			result.append(weights[i]);
		}
		result.append("#").append(getC()).append("#");
		return result.toString();
	}
}
