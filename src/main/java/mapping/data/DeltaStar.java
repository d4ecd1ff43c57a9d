/*
 * Stores only the zero entries of the delta matrix, as a set of class/server pairs. Any pair that
 * was not added counts as non-zero, and adding a pair twice keeps a single entry.
 */
package mapping.data;

import java.util.HashSet;

/**
 * The zero positions (class, server), both 0-based, of the LP's delta matrix, and its lambda.
 */
public class DeltaStar {

	private int serversNumber;
	private HashSet<Tuple> zeros = new HashSet<Tuple>();
	private double lambdaStar;

	public DeltaStar(int serversNumber) {
		this.serversNumber = serversNumber;
	}

	/**
	 * The lock guards the HashSet of zeros; lambda is set and read without it.
	 */
	public synchronized void addZero(int classIndex, int serverIndex) {
		zeros.add(new Tuple(classIndex, serverIndex));
	}

	public synchronized boolean isZero(int classIndex, int serverIndex) {
		return zeros.contains(new Tuple(classIndex, serverIndex));
	}

	public double getLambdaStar() {
		return lambdaStar;
	}

	public void setLambdaStar(double lambdaStar) {
		this.lambdaStar = lambdaStar;
	}

	public void printAll() {
		System.out.println(toString());
	}

	@Override
	public synchronized String toString() {
		return "Servers: " + serversNumber + ", lambda: " + getLambdaStar() + ", zero deltas: "
				+ zeros.toString();
	}
}
