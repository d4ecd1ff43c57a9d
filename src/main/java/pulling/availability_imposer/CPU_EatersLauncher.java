/*
 * Starts one CPU_Eater per processor the runtime reports, all with the same percentage (0-1) and
 * duration in minutes, and later stops each of them.
 */
package pulling.availability_imposer;

/**
 * Loads every processor of the machine with a CPU_Eater.
 */
public class CPU_EatersLauncher {

	private double percentage; // 0-1
	private double forHowLong; // in minutes
	private CPU_Eater[] eaters;

	public CPU_EatersLauncher(double percentage, double forHowLong) {
		this.percentage = percentage;
		this.forHowLong = forHowLong;
	}

	public void startEaters() {
		eaters = new CPU_Eater[Runtime.getRuntime().availableProcessors()];
		for (int i = 0; i < eaters.length; i++) {
			eaters[i] = new CPU_Eater(percentage, forHowLong);
			eaters[i].startThread();
		}
	}

	public void stopEaters() {
		// Stopping before any start does nothing.
		if (eaters == null)
			return;
		for (int i = 0; i < eaters.length; i++)
			eaters[i].stopThread();
	}
}
