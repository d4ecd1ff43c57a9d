/*
 * Stand-in for the drasys.or LP library that mapping.LP_Solver imports (no registry serves it).
 * Only the members LP_Solver calls; the solving is handed to commons-math3 (see DenseSimplex).
 */
package drasys.or.mp;

import java.util.Map;

public interface SizableProblemI {

	/** "lp.isMaximize" = "true" makes the objective a maximisation. */
	public Map<String, String> getMetadata();

	public Variable newVariable(String name);

	public Variable getVariable(String name);

	public Constraint newConstraint(String name);

	public void setCoefficientAt(String constraintName, String variableName, double value);
}
