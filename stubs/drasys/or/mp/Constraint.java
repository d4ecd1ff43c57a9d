/*
 * Stand-in for the drasys.or LP library, whose solving goes to commons-math3 (see DenseSimplex):
 * a constraint row of a Problem. Type 11 is <=, 12 is >=, any other value is =.
 */
package drasys.or.mp;

public class Constraint {

	public static final byte LESS_OR_EQUAL = 11;
	public static final byte GREATER_OR_EQUAL = 12;

	private byte type;
	private double rightHandSide;

	public byte getType() {
		return type;
	}

	public Constraint setType(byte type) {
		this.type = type;
		return this;
	}

	public double getRightHandSide() {
		return rightHandSide;
	}

	public Constraint setRightHandSide(double rightHandSide) {
		this.rightHandSide = rightHandSide;
		return this;
	}
}
