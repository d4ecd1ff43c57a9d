package probability_distribution;

public class UniformDist extends ProbabilityDist {
	double lowerLimit;
	double upperLimit;

	public UniformDist(double lowerLimit, double upperLimit) {
		setLowerLimit(lowerLimit);
		setUpperLimit(upperLimit);
	}
	
	/**
	 * Range centred on zero with a width of ammount * percentage.
	 * 
	 * @param ammount
	 * @param percentage
	 * @param dummy is used to differentiate between this different constructor
	 */
	public UniformDist(double ammount, double percentage, boolean dummy) {
		if (ammount * percentage > 0) {
			setLowerLimit(((ammount * percentage) / 2) * -1);
			setUpperLimit(((ammount * percentage) / 2) * 1);
		} else {
			setLowerLimit(((ammount * percentage) / 2) * 1);
			setUpperLimit(((ammount * percentage) / 2) * -1);
		}
	}

	/**
	 * Range centred on zero with a width of percentage.
	 * 
	 * @param percentage
	 */
	public UniformDist(double percentage) {
		if (percentage > 0) {
			setLowerLimit((percentage / 2) * -1);
			setUpperLimit((percentage / 2) * 1);
		} else {
			setLowerLimit((percentage / 2) * 1);
			setUpperLimit((percentage / 2) * -1);
		}
	}

	private double getLowerLimit() {
		return lowerLimit;
	}

	private void setLowerLimit(double lowerLimit) {
		this.lowerLimit = lowerLimit;
	}

	private double getUpperLimit() {
		return upperLimit;
	}

	private void setUpperLimit(double upperLimit) {
		this.upperLimit = upperLimit;
	}

	public double FInverse(double y) {
		return y * (getUpperLimit() - getLowerLimit()) + getLowerLimit();
	}

	public double FInverse() {
		return Math.random() * (getUpperLimit() - getLowerLimit())
				+ getLowerLimit();
	}

}
