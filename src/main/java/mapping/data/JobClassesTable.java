/*
 * Stores job classes under sequential ids starting at 1, taken from a counter on each add.
 */
package mapping.data;

import java.io.Serializable;
import java.util.Hashtable;

public class JobClassesTable extends Hashtable<Integer, JobClass> implements Serializable {

	private static final long serialVersionUID = 8873582789663642107L;
	private int jobClassID = 1;
	
	public JobClassesTable(){
	}
	
	public JobClassesTable(int initialCapacity){
		super(initialCapacity);
	}
	
	public void addJobClass(JobClass jobClass){
		jobClass.setIndex(jobClassID++);
		put(jobClass.getIndex(), jobClass);
	}
	
	public void addJobClass(double arrivingRate, long executionTime){
		JobClass jobClass = new JobClass(arrivingRate);
		jobClass.setIndex(jobClassID++);
		jobClass.setexecutionTime(executionTime);
		put(jobClass.getIndex(), jobClass);
	}
	
	public void printAll(){
		System.out.println(this.toString());
	}
	
	/**
	 * Keeps ids contiguous. After removing id, the counter resets to that id and each later entry
	 * is re-added one lower. For example, classes 1, 2, 3 minus 2 leave 1, 2 with the counter at
	 * 3.
	 */
	public void removeJobClass(int id){	
		this.remove(id);
		JobClass jc = null;
		// renumber the following entries down by one index
		jobClassID = id;
		for (int i=id+1; i<=this.size()+1; i++){
			jc = this.remove(i);
			addJobClass(jc);
		}
	}
	
}
