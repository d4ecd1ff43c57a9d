/*
 * Keeps an ordered queue of items with no duplicates behind synchronized methods, and exposes it
 * as a one-column Swing table model. Each enqueue, dequeue and successful remove fires a
 * data-changed event, so a bound table redraws. When a Mapper is supplied, items are treated as
 * Integer server ids. The table then shows each server's host name, and printServers reports each
 * server's active job count. advanceInRoundRobinFashion moves the head to the tail, which gives
 * round-robin order over the ids.
 */
package mapping.data;

import java.io.Serializable;
import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

import mapping.Mapper;

public class IDsQueue<Item> extends AbstractTableModel implements Serializable {

	private static final long serialVersionUID = -7905134392927161008L;
	private LinkedList<Item> list = new LinkedList<Item>();
	private Mapper mapper;
	
    public IDsQueue(){
    }
    
    public IDsQueue(Mapper mapper){
    	this.mapper = mapper;
    }
    
    /**
     * Needs a Mapper and Integer items, since each item is looked up as a server id.
     */
    public void printServers(){
    	for (int i=0; i<list.size(); i++)
    		System.out.println(mapper.getServer((Integer) list.get(i)).getHostName() + 
    				" number of tasks: " + mapper.getServer((Integer) list.get(i)).getNumberOfActiveJobs());
    	System.out.println("-----------------------\n");
    }
    
    /**
     * An item already in the queue is not added again, but the change event still fires.
     */
    public synchronized void enqueue(Item item) {
    	if (!list.contains(item))
    		list.add(item);
    	fireTableDataChanged();
    }

    /**
     * Takes the head. On an empty queue LinkedList.remove throws NoSuchElementException.
     */
    public synchronized Item dequeue() {
    	Item item = list.remove();
    	fireTableDataChanged();
    	return item;
    }
    
    public synchronized Item peak() {
    	return list.get(0);
    }
    
    public synchronized Item getVal(int row){
    	return list.get(row);
    }
    
    public synchronized Item remove(Item item){
    	for (int i = 0; i<list.size(); i++)
    		if (item.equals(list.get(i))) {
    			Item removed = list.remove(i);
    			fireTableDataChanged();
    			return removed;
    		}
    	return null;
    }
 
    public synchronized boolean isEmpty(){
    	return list.isEmpty();
    }
    
    public synchronized void print(){
    	if (this.isEmpty())
    		return;
    	else
	    	for (int i = 0; i<list.size(); i++)
	    		System.out.println(list.get(i));
    }
    
    /**
     * Moves the head to the tail, so [1, 7, 20, 12] becomes [7, 20, 12, 1]. dequeue runs first, so
     * the duplicate check in enqueue does not block the re-add. The nested synchronized calls
     * reuse the lock already held.
     */
    public synchronized void advanceInRoundRobinFashion(){
    	if (list.size() < 2)
    		return;
    	else
    		enqueue(dequeue());
    }
    
    // Table model

	public int getColumnCount() {
		return 1;
	}

	public int getRowCount() {
		return list.size();
	}

	@Override
	public String getColumnName(int column) {
		return "";
	}
	
	/**
	 * Without a Mapper the raw item is shown. With one, the item must be an Integer server id, and
	 * that server's host name is shown.
	 */
	public Object getValueAt(int row, int column) {
		if (mapper == null)
			return this.list.get(row);
		else
			return this.mapper.getServer((Integer)this.list.get(row)).getHostName();
	}
		
	@Override
	public void setValueAt(Object value, int row, int column){}    
 
	// End-- Table model
	
	public static void main(String[] args){
		IDsQueue<Integer> queue = new IDsQueue<Integer>();
		queue.enqueue(1);
		queue.enqueue(7);
		queue.enqueue(20);
		queue.enqueue(12);
		queue.enqueue(12);
		
		queue.print();
		
		queue.advanceInRoundRobinFashion();
		System.out.println("-----");
		queue.print();
		queue.advanceInRoundRobinFashion();
		System.out.println("-----");
		queue.print();
		queue.advanceInRoundRobinFashion();
		System.out.println("-----");
		queue.print();
		queue.advanceInRoundRobinFashion();
		System.out.println("-----");
		queue.print();
		queue.advanceInRoundRobinFashion();
		System.out.println("-----");
		queue.print();

	}

}
