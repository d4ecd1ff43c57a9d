/*
 * Stand-in for the drasys.or LP library: hands the problem to commons-math3's SimplexSolver.
 */
package drasys.or.mp.lp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

import drasys.or.matrix.Vect;
import drasys.or.mp.Constraint;
import drasys.or.mp.Problem;
import drasys.or.mp.SizableProblemI;
import drasys.or.mp.Variable;

public class DenseSimplex implements LinearProgrammingI {

	private Problem problem;
	private Vect solution;

	public DenseSimplex(SizableProblemI problem) {
		this.problem = (Problem) problem;
	}

	public double solve() throws Exception {
		List<String> names = new ArrayList<String>(problem.getVariables().keySet());
		int n = names.size();
		double[] objective = new double[n];
		boolean nonNegative = true;
		for (int k = 0; k < n; k++) {
			Variable variable = problem.getVariable(names.get(k));
			objective[k] = variable.getObjectiveCoefficient();
			nonNegative &= variable.getLowerBound() >= 0;
		}
		Collection<LinearConstraint> rows = new ArrayList<LinearConstraint>();
		for (String constraintName : problem.getConstraints().keySet()) {
			Constraint constraint = problem.getConstraints().get(constraintName);
			double[] row = new double[n];
			for (int k = 0; k < n; k++)
				row[k] = problem.getCoefficientAt(constraintName, names.get(k));
			Relationship relationship = Relationship.EQ;
			if (constraint.getType() == Constraint.LESS_OR_EQUAL)
				relationship = Relationship.LEQ;
			else if (constraint.getType() == Constraint.GREATER_OR_EQUAL)
				relationship = Relationship.GEQ;
			rows.add(new LinearConstraint(row, relationship, constraint.getRightHandSide()));
		}
		// the bounds become rows of their own
		for (int k = 0; k < n; k++) {
			Variable variable = problem.getVariable(names.get(k));
			double[] unit = new double[n];
			unit[k] = 1;
			boolean lowerNeeded = variable.getLowerBound() > 0
					|| (!nonNegative && variable.getLowerBound() > Double.NEGATIVE_INFINITY);
			if (lowerNeeded)
				rows.add(new LinearConstraint(unit, Relationship.GEQ, variable.getLowerBound()));
			if (variable.getUpperBound() < Double.POSITIVE_INFINITY)
				rows.add(new LinearConstraint(unit, Relationship.LEQ, variable.getUpperBound()));
		}
		PointValuePair optimum = new SimplexSolver().optimize(new MaxIter(10000),
				new LinearObjectiveFunction(objective, 0), new LinearConstraintSet(rows),
				problem.isMaximize() ? GoalType.MAXIMIZE : GoalType.MINIMIZE,
				new NonNegativeConstraint(nonNegative));
		solution = new Vect(optimum.getPoint());
		return optimum.getValue();
	}

	public Vect getSolution() {
		return solution;
	}
}
