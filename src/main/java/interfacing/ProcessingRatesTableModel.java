package interfacing;

/**
 * The model of a server's processing rates table: the job class ID column never edits.
 */
public class ProcessingRatesTableModel extends OurDefaultTableModel {

	private static final long serialVersionUID = -2520771787463180458L;

	public ProcessingRatesTableModel(String[] columnNames, int rowCount) {
		super(columnNames, rowCount);
	}
}
