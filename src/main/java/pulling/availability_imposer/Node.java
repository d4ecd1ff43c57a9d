/*
 * Represents one state in a probabilistic graph. It holds a value aj, a description, a stay time
 * in minutes and an ordered list of outgoing Arch edges, each with a probability and a destination
 * Node. getNeighbour and getPropability index the same list, so index i in both refers to the same
 * edge. visit prints the node and sets the visited flag.
 */
package pulling.availability_imposer;

import java.io.Serializable;
import java.util.LinkedList;

public class Node implements Serializable{
	private static final long serialVersionUID = 3829862197493899372L;
	private double aj;
	private String description;
	private long periodToStay;// in minutes
	private LinkedList<Arch> archs;
	protected boolean visited=false;

	public Node(double aj, String description, long periodToStay) {
		super();
		setAj(aj);
		setDescription(description);
		setPeriodToStay(periodToStay);
		archs=new LinkedList<Arch>();
	}
	protected double getAj() {
		return aj;
	}

	protected void setAj(double aj) {
		this.aj = aj;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getPeriodToStay() {
		return periodToStay;
	}

	public void setPeriodToStay(long periodToStay) {
		this.periodToStay = periodToStay;
	}
	
	public LinkedList<Arch> getArchs() {
		return archs;
	}

	public void setArchs(LinkedList<Arch> archs) {
		this.archs = archs;
	}
	/**
	 * Each call appends a new edge, so two edges to the same destination are kept as separate
	 * entries.
	 */
	public void addArch(double probability, Node distinatioNode){
		Arch arch=new Arch(probability, distinatioNode);
		archs.add(arch);
	}
	public boolean isSumValid(){
		double sum=0;
		for (int i = 0; i < archs.size(); i++) {
			sum+=archs.get(i).getProbability();
		}
		// Accepts a sum within 0.001 of 1 to allow for floating-point rounding; an empty list sums
		// to 0 and fails.
		if (sum>.999&&sum<1.001) {
			return true;
		}
		return false;
	}
	public int getNeighboursNumber(){
		return getArchs().size();
	}
	public Node getNeighbour(int i){
		return getArchs().get(i).getDestinationNode();
	}
	public double getPropability(int i){
		return getArchs().get(i).getProbability();
	}

	@Override
	public String toString() {
		return ""+getDescription()+",\nTime to stay: "+getPeriodToStay()+"\nAvailability: "+getAj()+"\nArchs: "+archs.toString()+"\n" ;
	}
	public void visit(){
		print();
		visited=true;
	}
	public void print(){
		System.out.print(toString());
	}
}
