/*
 * Stand-in for the drasys.or LP library: a vector of values, as a solver returns it.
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
