/*
 * Stand-in for the drasys.or LP library, whose solving goes to commons-math3 (see DenseSimplex):
 * a variable of a Problem, with its objective coefficient and bounds (lower bound 0 unless set).
 */
package drasys.or.mp;

public class Variable {

	private double objectiveCoefficient = 0;
	private double lowerBound = 0;
	private double upperBound = Double.POSITIVE_INFINITY;

	public double getObjectiveCoefficient() {
		return objectiveCoefficient;
	}

	public Variable setObjectiveCoefficient(double objectiveCoefficient) {
		this.objectiveCoefficient = objectiveCoefficient;
		return this;
	}

	public double getLowerBound() {
		return lowerBound;
	}

	public Variable setLowerBound(double lowerBound) {
		this.lowerBound = lowerBound;
		return this;
	}

	public double getUpperBound() {
		return upperBound;
	}

	public Variable setUpperBound(double upperBound) {
		this.upperBound = upperBound;
		return this;
	}
}
