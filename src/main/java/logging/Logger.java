package logging;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Logger implements Serializable {

	private static final long serialVersionUID = 8644243290739780799L;

	private String fileName;
	private FileWriter fileWriter;
	private BufferedWriter bufferedWriter;
	private boolean textMode = true;
	private final String LOGS_FOLDER = "Logs";

	/**
	 * Opens Logs/<fileName>.log in append mode, so lines from earlier runs are kept. A missing
	 * Logs folder is made; if opening still fails the IOException is only printed and both
	 * writers stay null.
	 */
	public Logger(String fileName) {
		setFileName(fileName);
		new File(LOGS_FOLDER).mkdirs();
		try {
			setFileWriter(new FileWriter(LOGS_FOLDER + "/" + getFileName()
					+ ".log", true));
			setBufferedWriter(new BufferedWriter(getFileWriter()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private FileWriter getFileWriter() {
		return fileWriter;
	}

	private void setFileWriter(FileWriter fileWriter) {
		this.fileWriter = fileWriter;
	}

	private BufferedWriter getBufferedWriter() {
		return bufferedWriter;
	}

	private void setBufferedWriter(BufferedWriter bufferedWriter) {
		this.bufferedWriter = bufferedWriter;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName
	 *            the fileName to set
	 */
	private void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the textMode
	 */
	public boolean isTextMode() {
		return textMode;
	}

	/**
	 * @param textMode
	 *            the textMode to set
	 */
	public void setTextMode(boolean textMode) {
		this.textMode = textMode;
	}

	/**
	 * The wrapped event has no job id, so text mode prints it without the "Job" prefix.
	 */
	public void log(String eventString) {
		logEvent(new Event(eventString));
	}

	public void logEvent(Event ev) {
		if (isTextMode())
			logEventTM(ev);
		else
			logEventOM(ev);
	}

	/**
	 * Flushing after every event puts each line on disk at once instead of leaving it in the
	 * buffer.
	 */
	private void logEventTM(Event ev) {
		try {
			getBufferedWriter().append(
					ev.toString() + "\n");
			getBufferedWriter().flush();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Appends the event as a serialized object to the log file.
	 * 
	 * @param ev
	 */
	private void logEventOM(Event ev) {

		// Each call opens its own appending stream and closes it, so nothing stays open between
		// events. This path is Logs/<fileName>, without the .log suffix used in text mode.
		// Only an empty file gets the stream header, so the file reads back as one stream.
		ObjectOutputStream output = null;
		final File file = new File(LOGS_FOLDER + "/" + fileName);
		try {
			output = new ObjectOutputStream(new FileOutputStream(file, true)) {
				protected void writeStreamHeader() throws IOException {
					if (file.length() == 0)
						super.writeStreamHeader();
					else
						reset();
				}
			};
			output.writeObject(ev);
			System.out.println(ev.toString() + " was added.");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null)
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public void printAllEvents() {
		ObjectInputStream input = null;
		Object o = null;
		try {
			input = new ObjectInputStream(new FileInputStream(new File(
					LOGS_FOLDER + "/" + getFileName())));
			// reads until the end of the stream raises an exception
			while (true) {
				o = input.readObject();
				System.out.print(((Event) o).toString());
			}
		} catch (EOFException e) {
			// the end of the events
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (input != null)
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public void closeStreams() {
		try {
			getFileWriter().close();
			getBufferedWriter().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
