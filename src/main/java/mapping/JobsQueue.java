package mapping;

import java.io.Serializable;
import java.util.LinkedList;

import mapping.data.Job;

/**
 * A thread-safe FIFO queue of jobs.
 */
public class JobsQueue implements Serializable {

	private static final long serialVersionUID = 4471606425286262130L;

	private LinkedList<Job> list = new LinkedList<Job>();

	public synchronized void enqueue(Job job) {
		list.add(job);
	}

	/**
	 * Returns null when the queue is empty.
	 */
	public synchronized Job dequeue() {
		return list.poll();
	}

	/**
	 * The head, or null when the queue is empty.
	 */
	public synchronized Job peak() {
		return list.peek();
	}

	public synchronized int size() {
		return list.size();
	}

	public synchronized void print() {
		System.out.print(toString());
	}

	@Override
	public synchronized String toString() {
		StringBuilder result = new StringBuilder();
		for (Job job : list)
			result.append(job.getIndex()).append("\n");
		return result.toString();
	}
}
