/*
 * Maps a calendar's 24-hour HOUR_OF_DAY field to one of twenty-four hour constants through the
 * switch in the static method getHour.
 */
package pulling.availability_predection;

import java.util.Calendar;

public enum Hour {
	
	
		H00, H01, H02, H03, H04, H05, H06, H07, H08,
		H09, H10, H11, H12, H13, H14, H15, H16, H17,
		H18, H19, H20, H21, H22, H23;
	
	public static Hour getHour(Calendar calendar){
		switch (calendar.get(Calendar.HOUR_OF_DAY)) {

		case 0:
			return Hour.H00;

		case 1:
			return Hour.H01;

		case 2:
			return Hour.H02;

		case 3:
			return Hour.H03;
		case 4:
			return Hour.H04;

		case 5:
			return Hour.H05;

		case 6:
			return Hour.H06;

		case 7:
			return Hour.H07;
		case 8:
			return Hour.H08;

		case 9:
			return Hour.H09;

		case 10:
			return Hour.H10;

		case 11:
			return Hour.H11;
			
			
		case 12:
			return Hour.H12;

		case 13:
			return Hour.H13;

		case 14:
			return Hour.H14;

		case 15:
			return Hour.H15;
		case 16:
			return Hour.H16;

		case 17:
			return Hour.H17;

		case 18:
			return Hour.H18;

		case 19:
			return Hour.H19;
			
		case 20:
			return Hour.H20;

		case 21:
			return Hour.H21;

		case 22:
			return Hour.H22;

		// Hours 0 to 22 have their own cases, so only 23 reaches this default for a valid
		// calendar; any other value would also come back as H23.
		default:
			return Hour.H23;
		}
	}
}
