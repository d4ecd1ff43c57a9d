package probability_distribution;

public abstract class ProbabilityDist {

	/**
	 * Draws a random value from the distribution
	 * 
	 * @return A random value from the distribution
	 */
	public double getNextValue() {
		return FInverse(Math.random());
	}

	/**
	 * Draws the time until the next event occurs
	 * 
	 * @return the time to the next event
	 */
	public final double getTimeToNextEvent() {
		return FInverse(Math.random());
	}

	/**
	 * A random value when given the distribution function value
	 * 
	 * @param y
	 *            the distribution function value
	 * @return the corresponding random value
	 */
	public abstract double FInverse(double y);

	/**
	 * A random value given a uniform distribution in the range (0,1)
	 * 
	 * @return the corresponding random value
	 */
	public abstract double FInverse();
}
