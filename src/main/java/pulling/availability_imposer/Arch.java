package pulling.availability_imposer;

import java.io.Serializable;

/**
 * A weighted edge of the availability graph: the probability of moving to its destination node.
 */
public class Arch implements Serializable {

	private static final long serialVersionUID = -6419311707203915093L;

	private double probability;
	private Node destinationNode;

	public Arch(double probability, Node destination) {
		this.probability = probability;
		this.destinationNode = destination;
	}

	public double getProbability() {
		return probability;
	}

	public Node getDestinationNode() {
		return destinationNode;
	}

	@Override
	public String toString() {
		return "(" + getProbability() + " -> " + destinationNode.getDescription() + ")";
	}
}
