package pulling.availability_predection;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The puller's prediction from the readings in its history file, with the managers that
 * Puller.startAvailabilityManager builds.
 */
public class AvailabilityManagerTest {

	@Test
	public void estimatesByWeightedMeanAndByRecursiveSmoothing() throws Exception {
		GregorianCalendar now = new GregorianCalendar();
		WeekDay day = WeekDay.getWeekDay(now);
		TimeStamp time = TimeStamp.getTimeStamp(now);

		// default weights 0.4, 0.3, 0.2, 0.1 over the most recent readings 0.8, 0.6, 0.5, 0.4
		AvailabilityManager weighted = new AvailabilityManager(10, "localhost", (double[]) null, 1.0);
		for (double reading : new double[] { 0.4, 0.5, 0.6, 0.8 })
			weighted.getLogger().insertNewReading(reading, day, time);
		assertEquals(0.64, weighted.getEstimatedAvailability(now), 1e-9);

		// c 0.25 and the previous estimate 0.5 with the reading 0.9
		AvailabilityManager recursive = new AvailabilityManager(10, "localhost", 0.25, 1.0);
		recursive.getLogger().insertNewReading(0.9, day, time);
		assertEquals(0.8, recursive.getEstimatedAvailability(now), 1e-9);
	}
}
