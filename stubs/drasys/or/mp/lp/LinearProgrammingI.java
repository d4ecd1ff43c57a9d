/*
 * Stand-in for the drasys.or LP library, whose solving goes to commons-math3 (see DenseSimplex):
 * a solver of a linear program.
 */
package drasys.or.mp.lp;

import drasys.or.matrix.Vect;

public interface LinearProgrammingI {

	/** Solves the problem and returns the optimal objective value. */
	public double solve() throws Exception;

	/** The value of each variable at the optimum, in creation order. */
	public Vect getSolution();
}
