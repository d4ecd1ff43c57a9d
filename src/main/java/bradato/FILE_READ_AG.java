package bradato;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import mapping.Mapper;
import mapping.data.JobClass;

/*
This class reads the arrival and execution time of jobs line by line
from a file and then use these information in later methods
 */
public class FILE_READ_AG extends ArrivalGenerator {

	private Mapper mapper;

	// class job of this generator
	private JobClass jobclass;

	// name of the file to be read
	private String filename;

	// arrival time of the job read
	private long ArrivalTime;

	// execution time of the job read
	private long executionTime;
	// buffered reader to read this file
	private BufferedReader file;

	public FILE_READ_AG(JobClass jobClass, Mapper mapper, String filename) {
		setMapper(mapper);
		setDescription("FILE_READ_AG");

		setJobClass(jobClass);

		// name of file used for all classes
		setFilename(filename);

		// default value of arrival time
		setArrivalTime(0);

		// default value of run time
		setexecutionTime(0);

		// to read the file about arrival and execution time
		try {
			// If the file cannot be opened, the stack trace is printed and the reader stays null,
			// so findInfo then throws NullPointerException.
			setBufferedReader(new BufferedReader(new FileReader(getFilename())));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// set the buffered reader to read the file
	protected void setBufferedReader(BufferedReader bufferedReader) {
		file = bufferedReader;
	}

	// get the buffered reader to read the file
	protected BufferedReader getBufferedReader() {
		return file;
	}

	// get the name of file
	protected String getFilename() {
		return filename;
	}

	// set the name of file
	protected void setFilename(String fileName) {
		this.filename = fileName;
	}

	// get arrival time
	protected long getArrivalTime() {
		return ArrivalTime;
	}

	// set arrival time
	protected void setArrivalTime(long ArrivalTime) {
		this.ArrivalTime = ArrivalTime;
	}

	// get Execution time
	protected long getexecutionTime() {
		return executionTime;
	}

	// Set Execution time
	protected void setexecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	protected Mapper getMapper() {
		return mapper;
	}

	// sets the mapper
	protected void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}

	// return the job this object generate
	protected JobClass getJobClass() {
		return jobclass;
	}

	// determine the job class this object reads its data for
	protected void setJobClass(JobClass jobClass) {
		jobclass = jobClass;
	}

	/*
	 * reads the next line of the file. each line holds the job class, the
	 * arrival time and the execution time separated by ';'. if there is a
	 * next line, the arrival time and then the execution time are stored,
	 * else the file is opened again from its beginning
	 */
	public void findInfo() throws IOException {
		// Only IOException is caught. A line with fewer than two ';' throws
		// StringIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException,
		// both out of getNextJobInfo.
		try {

			String currentLine = file.readLine();
			// At end of file the reader is reopened and its first line is parsed. An empty file
			// yields 0 and 0 on every call.
			if (currentLine == null) {
				// renew the search at the file again
				file.close();
				setBufferedReader(new BufferedReader(
						new FileReader(getFilename())));
				currentLine = file.readLine();
			}
			if (currentLine != null) {

				int endofJc = 0;
				int endofArriv = 0;
				// skip the first field holding the class index

				// advance the index past the next separator
				while (currentLine.charAt(endofJc++) != ';')
					;
				endofArriv = endofJc + 1;
				// search the end of the arrival time

				// advance the index past the next separator
				while (currentLine.charAt(endofArriv++) != ';')
					;
				// For "2; 150; 30" the first field is skipped, " 150" is trimmed to 150, and the
				// execution time is 30.
				String arriv = currentLine.substring(endofJc, endofArriv - 1)
						.trim();
				// parse the arrival time
				setArrivalTime(Long.parseLong(arriv));

				String exec = currentLine.substring(endofArriv).trim();

				setexecutionTime(Long.parseLong(exec));

			}

		} catch (IOException e) {
			e.printStackTrace();

		}

	}

	// method to find the informations and then store them
	@Override
	public long[] getNextJobInfo() {

		long[] JobInfo = new long[3];
		// The index comes from the job class given to the constructor, and the file's first field
		// is never used.
		long jobClassIndex = getJobClass().getIndex();
		try {
			findInfo();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// store the information into the information array
		JobInfo[0] = jobClassIndex;
		JobInfo[1] = getArrivalTime();
		JobInfo[2] = getexecutionTime();

		// return the information of the job generated
		return JobInfo;
	}

	/**
	 * This generator logs nothing; it closes the file it reads.
	 */
	@Override
	public void closeLogger() {
		try {
			if (file != null)
				file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
