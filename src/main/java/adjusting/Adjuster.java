package adjusting;

import adjusting.availability_adjusting.FailureTrace;

import java.io.Serializable;
import java.util.GregorianCalendar;

import mapping.data.JobClass;
import mapping.data.Server;

// Utility methods relating jobs to servers: the ratio between a server's
// real and assumed rate for a job class, and queries on the server's
// failure trace
public class Adjuster implements Serializable {

	private static final long serialVersionUID = 8141122488651635811L;

	/**
	 * Ratio of real to assumed rate for the class index, e.g. real 3.0 over assumed 4.0 gives
	 * 0.75. An assumed rate of zero gives infinity or NaN, not an exception.
	 */
	public static double getRatio(JobClass jobClass, Server server) {
		double realRate = server.getRealRate(jobClass.getIndex());
		double assumedRate = server.getAssumedRate(jobClass.getIndex());
		return realRate / assumedRate;
	}

	public static boolean didAFailureHappen(GregorianCalendar startTime,
			GregorianCalendar endTime, Server server) {
		FailureTrace trace = server.getFailureTrace();
		return trace.doesRangeOverlapAFailurePeriod(startTime, endTime);
	}

	public static boolean isServerSufferingFromAFailure(GregorianCalendar now,
			Server server) {
		FailureTrace trace = server.getFailureTrace();

		return trace.IsTimeInFailure(now);
	}

	/**
	 * Returns null when now is not strictly inside any failure period.
	 */
	public static GregorianCalendar getEndOFFailurePeriod(
			GregorianCalendar now, Server server) {
		FailureTrace trace = server.getFailureTrace();
		return trace.getEndOfFailure(now);
	}

}
