package pulling.availability_predection;

import java.util.Calendar;

/**
 * The days of the week, in the order of Calendar.DAY_OF_WEEK. A name, "_" and "hh_mm" fit the
 * history file's 15-char label.
 */
public enum WeekDay {
	SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;

	public static WeekDay getWeekDay(Calendar calendar) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday)
		return values()[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
