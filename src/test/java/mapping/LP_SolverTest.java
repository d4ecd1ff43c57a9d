package mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import mapping.data.DeltaStar;
import mapping.data.JobClassesTable;
import mapping.data.Server;
import mapping.data.ServersTable;

import org.junit.Test;

public class LP_SolverTest {

	/**
	 * Two classes of arrival rate 1, two fully available servers; class 1 runs 4 jobs per time
	 * unit on server 1 and 1 on server 2, class 2 the reverse. Adding the two class rows gives
	 * 2 lambda <= 4 (d11 + d21) + 4 (d12 + d22) - 3 (d21 + d12) <= 8, with equality only for
	 * d11 = d22 = 1 and d12 = d21 = 0: lambda* = 4.
	 */
	@Test
	public void solveWithAjFindsTheOptimumAndItsZeroDeltas() throws Exception {
		JobClassesTable classes = new JobClassesTable();
		classes.addJobClass(1, 1000);
		classes.addJobClass(1, 1000);
		ServersTable servers = new ServersTable();
		servers.addServer(new Server("a"));
		servers.addServer(new Server("b"));
		double[][] rates = { { 4, 1 }, { 1, 4 } };
		for (int i = 1; i <= 2; i++)
			for (int j = 1; j <= 2; j++)
				servers.get(j).addProcessingRate(rates[i - 1][j - 1], rates[i - 1][j - 1], i);

		DeltaStar deltaStar = LP_Solver.solveWithAj(servers, classes);

		assertEquals(4.0, deltaStar.getLambdaStar(), 1e-6);
		assertTrue(deltaStar.isZero(0, 1));
		assertTrue(deltaStar.isZero(1, 0));
		assertFalse(deltaStar.isZero(0, 0));
		assertFalse(deltaStar.isZero(1, 1));

		// a server at half availability halves what it can give
		servers.get(2).setAvailabilty(0.5);
		double[][] delta = (double[][]) LP_Solver.solveWithAjAndReturnFullDeltaStar(servers, classes)[0];
		assertEquals(0.5, delta[1][1], 1e-6);
		assertEquals(1.0, delta[0][0] + delta[1][0], 1e-6);
	}
}
