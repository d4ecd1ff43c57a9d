package mapping;

import drasys.or.matrix.Vect;
import drasys.or.mp.Problem;
import drasys.or.mp.SizableProblemI;
import drasys.or.mp.lp.DenseSimplex;
import drasys.or.mp.lp.LinearProgrammingI;

import mapping.data.DeltaStar;
import mapping.data.JobClass;
import mapping.data.JobClassesTable;
import mapping.data.ServersTable;

/** This class is responsible for solving the linear programming problem.
 */
public class LP_Solver
{
	//names of the LP variables
	final static String LAMBDA = "lambda";
	final static String DELTA = "delta"; 
	/**
	 * Solved deltas within ±0.000007 of zero are recorded as zero.
	 */
	final static double epsylon = 0.000007;




	/**
	 * Solves the LP and marks the deltas that are zero.
	 * @param serversTable
	 * @param jobClassesTable
	 * @return the DeltaStar of the solution, or null on invalid input
	 * @throws Exception 
	 */
	public static DeltaStar solveWithAj(
			ServersTable serversTable,
			JobClassesTable jobClassesTable) throws Exception
	{
		//the number of all job classes
		int classesNumber = 0;
		//the number of all servers
		int serversNumber = 0;
		// This maximises lambda subject to two sets of rows. For each class i, the sum over j of
		// Uij·delta_ij must be at least a_i·lambda. For each server j, the sum over i of delta_ij
		// must be at most its availability. Every delta lies in 0..1, and null tables return null.
		try
		{
			classesNumber = jobClassesTable.size();
			serversNumber = serversTable.size();
		} catch (NullPointerException e)
		{
			System.err.print("Error: Invalid input in method LP_Solver.solve()");
			e.printStackTrace();
			return null;
		}
		//one constraint per class and per server; variables: lambda and deltaIJ
		SizableProblemI prob =
				new Problem(classesNumber + serversNumber, 1 + classesNumber * serversNumber);
		//the problem is to maximize the lambda
		prob.getMetadata().put("lp.isMaximize", "true");
		//RHS types between left and right sides of constraints
		final byte LTE = 11;
		final byte GTE = 12;
		//constraints for the job classes
		int row;
		//set objective coefficient of lambda at 1
		prob.newVariable(LAMBDA).setObjectiveCoefficient(1.0);
		for (row = 0; row < classesNumber; row++)
		{
			// Classes and servers are looked up by IDs starting at 1. Rows c0 to
			// c(classesNumber-1) are the class rows.
			JobClass currentJobClass = jobClassesTable.get(row + 1);
			prob.newConstraint("c" + row).setType(GTE).setRightHandSide(0.0);

			//set coefficients of deltaIJ variables for this constraint
			for (int j = 0; j < serversNumber; j++)
			{
				//deltas are greater than zero
				prob.newVariable(DELTA + row + "_" + j).setLowerBound(0.0);
				//deltas are at most 1
				prob.getVariable(DELTA + row + "_" + j).setUpperBound(1.0);
				prob.setCoefficientAt("c" + row, DELTA + row + "_" + j,
						serversTable.get(j + 1).getProcessingRate(
								currentJobClass.getIndex()).getAssumedRate());
			}
			//set coefficient of lambda for constraint c row to minus the arrival rate of the class
			prob.setCoefficientAt("c" + row, LAMBDA, currentJobClass.getArrivalRate() * -1);
		}
		//constraints for the availability of the servers
		for (; row < classesNumber + serversNumber; row++)
		{
			// Server rows follow the class rows. With 3 classes, row c3 holds server 1's
			// availability.
			prob.newConstraint("c" + row).setType(LTE)
					.setRightHandSide(serversTable.get(row + 1 - classesNumber).getAvailability());
		}
		//the deltas of each server are summed in its availability constraint
		for (int k = 0; k < serversNumber; k++)
		{
			for (int l = 0; l < classesNumber; l++)
			{
				prob.setCoefficientAt("c" + (classesNumber + k), DELTA + l + "_" + k, 1.0);
			}
		}

		LinearProgrammingI lp = new DenseSimplex(prob);
		// solve returns the objective value, which is lambda.
		double lamda = lp.solve();
		Vect solution = lp.getSolution();
		//create a DeltaStar object out of this deltaSolution matrix
		DeltaStar deltaStar = new DeltaStar (serversNumber);

		for (int l = 0; l < classesNumber; l++ )
		{
			for (int k = 0; k < serversNumber; k++ )
			{
				double e = solution.elementAt(l*serversNumber + k + 1); //+1 because of index = 0 takes lamda
				// Only zero positions are kept, and sendJobForServer skips those class/server
				// pairs.
				if (e < epsylon && e > -epsylon) deltaStar.addZero(l, k);
			}
		}
		
		deltaStar.setLambdaStar(lamda);
		return deltaStar;
	}

	//similar to the above method, but returns the full delta matrix and lambda
	public static Object[] solveWithAjAndReturnFullDeltaStar(
			ServersTable serversTable,
			JobClassesTable jobClassesTable) throws Exception
	{
		//the number of all job classes
		int classesNumber = 0;
		//the number of all servers
		int serversNumber = 0;
		try
		{
			classesNumber = jobClassesTable.size();
			serversNumber = serversTable.size();
		} catch (NullPointerException e)
		{
			System.err.print("Error: Invalid input in method LP_Solver.solve()");
			e.printStackTrace();
			return null;
		}
		//one constraint per class and per server; variables: lambda and deltaIJ
		SizableProblemI prob =
				new Problem(classesNumber + serversNumber, 1 + classesNumber * serversNumber);
		//the problem is to maximize the lambda
		prob.getMetadata().put("lp.isMaximize", "true");
		//RHS types between left and right sides of constraints
		final byte LTE = 11;
		final byte GTE = 12;
		//constraints for the job classes
		int row;
		//set objective coefficient of lambda at 1
		prob.newVariable(LAMBDA).setObjectiveCoefficient(1.0);
		for (row = 0; row < classesNumber; row++)
		{
			JobClass currentJobClass = jobClassesTable.get(row + 1);
			prob.newConstraint("c" + row).setType(GTE).setRightHandSide(0.0);

			//set coefficients of deltaIJ variables for this constraint
			for (int j = 0; j < serversNumber; j++)
			{
				//deltas are greater than zero
				prob.newVariable(DELTA + row + "_" + j).setLowerBound(0.0);
				//deltas are at most 1
				prob.getVariable(DELTA + row + "_" + j).setUpperBound(1.0);
				prob.setCoefficientAt("c" + row, DELTA + row + "_" + j,
						serversTable.get(j + 1).getProcessingRate(
								currentJobClass.getIndex()).getAssumedRate());
			}
			//set coefficient of lambda for constraint c row to minus the arrival rate of the class
			prob.setCoefficientAt("c" + row, LAMBDA, currentJobClass.getArrivalRate() * -1);
		}
		//constraints for the availability of the servers
		for (; row < classesNumber + serversNumber; row++)
		{
			prob.newConstraint("c" + row).setType(LTE)
					.setRightHandSide(serversTable.get(row + 1 - classesNumber).getAvailability());
		}
		//the deltas of each server are summed in its availability constraint
		for (int k = 0; k < serversNumber; k++)
		{
			for (int l = 0; l < classesNumber; l++)
			{
				prob.setCoefficientAt("c" + (classesNumber + k), DELTA + l + "_" + k, 1.0);
			}
		}

		LinearProgrammingI lp = new DenseSimplex(prob);
		double lamda = lp.solve();
		Vect solution = lp.getSolution();
		double[][] fullDeltaStar = new double[classesNumber][serversNumber];

		for (int l = 0; l < classesNumber; l++ )
		{
			for (int k = 0; k < serversNumber; k++ )
			{
				// This uses the same index layout as solveWithAj.
				fullDeltaStar[l][k] = solution.elementAt(l*serversNumber + k + 1); //+1 because of index = 0 takes lamda
			}
		}
		
		// Element 0 is the double[classes][servers] delta matrix, and element 1 is lambda as a
		// Double.
		Object[] objects = new Object[2];
		objects[0] = fullDeltaStar;
		objects[1] = Double.valueOf(lamda);
		return objects;
	}
}
