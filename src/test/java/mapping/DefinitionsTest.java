/*
 * Round-trips a mapper through its object file and reads assumed rates from a MUE text file. The
 * first test saves twice to one path and checks the settings a fresh Mapper reads back. The second
 * imports a two-line file into a mapper with two classes and three servers, then expects each
 * malformed file to throw.
 */
package mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import logging.MueReader;

import org.junit.Test;

public class DefinitionsTest {

	@Test
	public void savedDefinitionsLoadIntoAnotherMapper() throws Exception {
		// Rows are {arrival rate, execution time in ms}, so class 2 gets rate 0.5 and 3000 ms, as
		// read back below.
		Mapper saved = TestBed.newMapper(1.5, new double[][] { { 2, 1000 }, { 0.5, 3000 } }, 2);
		saved.setAssumedRate(2, 1, 7);
		saved.setTimeResolution(5);
		saved.setArtificialFailuresActive(false);
		File file = File.createTempFile("mapper", ".def");
		// Only the unique path is kept: the empty file is removed before the first save and marked
		// for removal at JVM exit.
		file.delete();
		file.deleteOnExit();
		saved.saveMapperAsObjects(file.getPath());
		saved.setTimeOutFactor(4); // saved again under the same name: the file holds the newer
		saved.saveMapperAsObjects(file.getPath());

		Mapper loaded = new Mapper();
		loaded.readMapperAsObjects(file.getPath());
		assertEquals(2, loaded.getClassesTable().size());
		assertEquals(3000, loaded.getJobClass(2).getexecutionTime());
		assertEquals(0.5, loaded.getJobClass(2).getArrivalRate(), 0);
		assertEquals(2, loaded.getServersTable().size());
		assertEquals(TestBed.hostName(), loaded.getServer(2).getHostName());
		assertEquals(7, loaded.getAssumedRate(2, 1), 0);
		// real rates follow the loaded time unit: 1.5 minutes / 1000 ms
		assertEquals(90, loaded.getRealRate(2, 1), 1e-9);
		assertEquals(1.5, loaded.getTimeUnitInMinutes(), 0);
		assertEquals(4, loaded.getTimeOutFactor(), 0);
		assertEquals(5, loaded.getTimeResolution());
		assertFalse(loaded.isArtificialFailuresActive());
	}

	@Test
	public void importedMueSetsTheAssumedRatesAndABadFileChangesNone() throws Exception {
		Mapper mapper = TestBed.newMapper(1, new double[][] { { 1, 1000 }, { 1, 2000 } }, 3);
		MueReader.readMue(mapper, TestBed.write(".MUE", "1, 2, 3\n4,5,6\n").getPath());
		assertEquals(2, mapper.getAssumedRate(2, 1), 0);
		assertEquals(6, mapper.getAssumedRate(3, 2), 0);
		assertEquals(30, mapper.getRealRate(3, 2), 0); // the real rate stays 1 minute / 2000 ms

		// One line for two classes, a line one value short, and a value that is no number.
		String[] badFiles = { "1,2,3\n", "1,2,3\n4,5\n", "1,2,3\n4,x,6\n" };
		for (String bad : badFiles) {
			try {
				MueReader.readMue(mapper, TestBed.write(".MUE", bad).getPath());
				fail("accepted " + bad);
			} catch (IOException | NumberFormatException expected) {
			}
			assertEquals(2, mapper.getAssumedRate(2, 1), 0);
		}
	}
}
