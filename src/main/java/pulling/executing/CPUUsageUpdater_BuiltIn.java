package pulling.executing;

import pulling.availability_predection.CPU_Usage;

/**
 * Keeps the executer's idle CPU share current while the executer is alive.
 */
public class CPUUsageUpdater_BuiltIn implements Runnable {

	private ServerSideExecuter_BuiltIn executer;

	public CPUUsageUpdater_BuiltIn(ServerSideExecuter_BuiltIn executer) {
		this.executer = executer;
	}

	public void run() {
		// each measurement takes a short interval, which paces the loop
		while (executer.isAlive()) {
			executer.setIdlePercent(CPU_Usage.getSystemIdlePercentage());
		}
	}
}
