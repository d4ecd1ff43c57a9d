/*
 * Holds one log entry: a description, the calendar time it happened and a long id, and is
 * serializable as a whole. Constructors without a timestamp take the current time, and those
 * without an id store the sentinel. toString uses the sentinel to choose between a job line and a
 * plain line.
 */
package logging;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.GregorianCalendar;

public class Event implements Serializable {

	private static final long serialVersionUID = 998748623574865211L;

	private String description;
	private GregorianCalendar timestamp;
	private long id;

	/**
	 * Marks an event with no job id. An id of -5 passed in explicitly prints the same way.
	 */
	private static final long NOT_DEFINED_YET = -5L;

	private static final DateFormat FORMATTER = DateFormat
			.getDateTimeInstance();

	public Event(String description, long id) {
		super();
		this.description = description;
		setTimestamp(new GregorianCalendar());
		setId(id);
	}

	public Event(String description, long jobId, GregorianCalendar timeStamp) {
		setDescription(description);
		setTimestamp(timeStamp);
		setId(jobId);
	}

	public Event(String description, GregorianCalendar timeStamp) {
		setTimestamp(timeStamp);
		setId(NOT_DEFINED_YET);
		setDescription(description);
	}

	public Event(String description) {
		setTimestamp(new GregorianCalendar());
		setId(NOT_DEFINED_YET);
		setDescription(description);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public GregorianCalendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(GregorianCalendar timestamp) {
		this.timestamp = timestamp;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// With id 7 the line reads "Job\t7\t<description>\t@\t<date>"; with the sentinel it is
		// just the description, a space, the tab-wrapped @ and the date, in the default locale's
		// date-time format.
		if (getId() != NOT_DEFINED_YET)
			return "Job\t" + getId() + "\t" + getDescription() + "\t@\t"
					+ FORMATTER.format(getTimestamp().getTime());
		else
			return getDescription() + " \t@\t" + FORMATTER.format(getTimestamp().getTime());
	}
}
