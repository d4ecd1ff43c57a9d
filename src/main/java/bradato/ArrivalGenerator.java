package bradato;

/**
 * Gives a jobs generator the information of each next job: [0] the job class index, [1] the time
 * in milliseconds to wait before the job arrives and [2] its execution time.
 */
public abstract class ArrivalGenerator {

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public abstract long[] getNextJobInfo();

	public abstract void closeLogger();
}
