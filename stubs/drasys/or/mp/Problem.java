/*
 * Stand-in for the drasys.or LP library, whose solving goes to commons-math3 (see DenseSimplex):
 * a linear program held by name. Variables and constraints keep their creation order, which is
 * the order of the solution vector.
 */
package drasys.or.mp;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Coefficients are stored per constraint name and read back as 0 when never set; setting one for
 * an unknown constraint or variable throws, and isMaximize reads the metadata key "lp.isMaximize"
 * as "true", ignoring case.
 */
public class Problem implements SizableProblemI {

	private Map<String, String> metadata = new HashMap<String, String>();
	private LinkedHashMap<String, Variable> variables;
	private LinkedHashMap<String, Constraint> constraints;
	/** constraint name -> (variable name -> coefficient) */
	private Map<String, Map<String, Double>> coefficients = new HashMap<String, Map<String, Double>>();

	public Problem(int rows, int columns) {
		variables = new LinkedHashMap<String, Variable>(columns);
		constraints = new LinkedHashMap<String, Constraint>(rows);
	}

	public Map<String, String> getMetadata() {
		return metadata;
	}

	public Variable newVariable(String name) {
		Variable variable = new Variable();
		variables.put(name, variable);
		return variable;
	}

	public Variable getVariable(String name) {
		return variables.get(name);
	}

	public Constraint newConstraint(String name) {
		Constraint constraint = new Constraint();
		constraints.put(name, constraint);
		coefficients.put(name, new HashMap<String, Double>());
		return constraint;
	}

	public void setCoefficientAt(String constraintName, String variableName, double value) {
		if (!constraints.containsKey(constraintName) || !variables.containsKey(variableName))
			throw new IllegalArgumentException("Unknown constraint or variable: " + constraintName
					+ ", " + variableName);
		coefficients.get(constraintName).put(variableName, value);
	}

	public Map<String, Variable> getVariables() {
		return variables;
	}

	public Map<String, Constraint> getConstraints() {
		return constraints;
	}

	public double getCoefficientAt(String constraintName, String variableName) {
		Double value = coefficients.get(constraintName).get(variableName);
		return value == null ? 0 : value;
	}

	public boolean isMaximize() {
		return "true".equalsIgnoreCase(metadata.get("lp.isMaximize"));
	}
}
