/*
 * Writes one line per job to Reports/<filename>.jc, which the constructor creates or empties. Each
 * line holds the job class, arrival time and execution time, separated by semicolons. Every logJob
 * call flushes, so each line reaches the file at once. closeStreams is meant to be the last call.
 * IO errors are printed and not rethrown, so a failed open leaves both writers null.
 */
package generating;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class JobLogger {
		
	private String filename;
	private int JobClass;
	
	private FileWriter filewriter;
	private BufferedWriter bufferedwriter;
	
	private final String REPORTS_FOLDER = "Reports";
	
	public JobLogger(String Filename, int Jobclass)
	{
		setFilename(Filename);
		setJobClass(Jobclass);
		
		new File(REPORTS_FOLDER).mkdirs();
		try {
			// false truncates any existing file; a missing Reports folder is made first.
			setFileWriter( new FileWriter(REPORTS_FOLDER + "/" + getFilename() + ".jc",false));
			setBufferedWriter( new BufferedWriter(getFileWriter()));	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void logJob(long ArrivalTime, long ExecutionTime)
	{
		// For example, class 2, arrival 1500 and execution 300 produce the line "2;1500;300".
		String jobinfo = getJobClass() + ";" +
							ArrivalTime + ";" +
							ExecutionTime;
		
		try {
			getBufferedWriter().append(jobinfo + "\n");
			getBufferedWriter().flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	/*
	 * SETTERS and GETTERS
	 */
	private void setJobClass(int jobClass) {
		JobClass = jobClass;
	}

	private int getJobClass() {
		return JobClass;
	}

	private void setFilename(String fileName) {
		this.filename = fileName;
	}

	private String getFilename() {
		return filename;
	}

	private void setFileWriter(FileWriter fileWriter) {
		this.filewriter = fileWriter;
	}

	private FileWriter getFileWriter() {
		return filewriter;
	}

	private void setBufferedWriter(BufferedWriter bufferedWriter) {
		this.bufferedwriter = bufferedWriter;
	}

	private BufferedWriter getBufferedWriter() {
		return bufferedwriter;
	}

	public void closeStreams()
	{
		try {
			// Closing the FileWriter first loses nothing, because logJob flushes after every line
			// and so the buffer is already empty here.
			getFileWriter().close();
			getBufferedWriter().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
