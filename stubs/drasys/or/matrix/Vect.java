/*
 * Stand-in for the drasys.or LP library, whose solving goes to commons-math3 (see DenseSimplex):
 * a vector of values, as a solver returns it.
 */
package drasys.or.matrix;

public class Vect {

	private double[] elements;

	public Vect(double[] elements) {
		this.elements = elements;
	}

	public double elementAt(int index) {
		return elements[index];
	}
}
