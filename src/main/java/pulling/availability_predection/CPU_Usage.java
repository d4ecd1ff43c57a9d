package pulling.availability_predection;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Measures the share of the machine's CPU time that is idle.
 */
public class CPU_Usage {

	private static final String PROC_STAT = "/proc/stat";
	private static final long SAMPLE_TIME = 500; // milliseconds

	/**
	 * The idle share, 0..1, over a short interval, from the counters of /proc/stat; 1 when they
	 * can't be read. The interval paces the callers either way.
	 */
	public static double getSystemIdlePercentage() {
		try {
			long[] before = readIdleAndTotal();
			Thread.sleep(SAMPLE_TIME);
			long[] after = readIdleAndTotal();
			long total = after[1] - before[1];
			if (total <= 0)
				return 1.0;
			return (double) (after[0] - before[0]) / total;
		} catch (InterruptedException e) {
			// keep the interrupt for the caller's next sleep
			Thread.currentThread().interrupt();
			return 1.0;
		}
	}

	/**
	 * {idle, total} jiffies of the "cpu" line; idle counts idle and iowait. {0, 0} when
	 * /proc/stat can't be read.
	 */
	private static long[] readIdleAndTotal() {
		try (BufferedReader reader = new BufferedReader(new FileReader(PROC_STAT))) {
			String[] fields = reader.readLine().trim().split("\\s+");
			long total = 0;
			// fields: cpu user nice system idle iowait irq softirq steal guest guest_nice; guest
			// time is already counted in user and nice
			for (int i = 1; i < fields.length && i <= 8; i++)
				total += Long.parseLong(fields[i]);
			long idle = Long.parseLong(fields[4]) + (fields.length > 5 ? Long.parseLong(fields[5]) : 0);
			return new long[] { idle, total };
		} catch (IOException e) {
			return new long[] { 0, 0 };
		}
	}
}
