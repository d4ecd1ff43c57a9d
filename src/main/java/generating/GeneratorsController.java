package generating;

import bradato.FILE_READ_AG;

import mapping.Mapper;
import mapping.data.JobClass;

/**
 * Runs one jobs generator per job class of the mapper, each on its own thread.
 */
public class GeneratorsController {

	public static final String REPORTS_FOLDER = "Reports";

	private Mapper mapper;
	private JobsGenerator[] generators = new JobsGenerator[0];
	private Thread[] threads = new Thread[0];
	/**
	 * When set, the arrivals are replayed from the Reports/JobClass<id>.jc files that the
	 * generated arrivals were logged to, instead of being generated.
	 */
	private boolean replayingArrivals = false;

	public GeneratorsController(Mapper mapper) {
		this.mapper = mapper;
	}

	public Mapper getMapper() {
		return mapper;
	}

	public boolean isReplayingArrivals() {
		return replayingArrivals;
	}

	public void setReplayingArrivals(boolean replayingArrivals) {
		this.replayingArrivals = replayingArrivals;
	}

	public JobsGenerator[] getGenerators() {
		return generators;
	}

	public void startGenerators() {
		int size = getMapper().getClassesTable().size();
		generators = new JobsGenerator[size];
		threads = new Thread[size];
		// class IDs start at 1, so class i + 1 goes to index i
		for (int i = 0; i < size; i++) {
			JobClass jobClass = getMapper().getJobClass(i + 1);
			if (isReplayingArrivals())
				generators[i] = new JobsGenerator(jobClass, getMapper(), new FILE_READ_AG(jobClass,
						getMapper(), REPORTS_FOLDER + "/JobClass" + jobClass.getIndex() + ".jc"));
			else
				generators[i] = new JobsGenerator(jobClass, getMapper());
			threads[i] = new Thread(generators[i]);
			threads[i].start();
		}
	}

	public void stopGenerators() {
		for (int i = 0; i < generators.length; i++) {
			generators[i].setAlive(false);
			threads[i].interrupt();
		}
	}
}
