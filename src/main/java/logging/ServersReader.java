package logging;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;

import mapping.data.Server;
import mapping.data.ServersTable;

/**
 * Reads a servers file (.srs): one host name per line.
 */
public class ServersReader {

	/**
	 * Adds a server to the table for every non-blank line. A file that cannot be read throws an
	 * UncheckedIOException.
	 */
	public static void readServersFromFile(String path, ServersTable serversTable) {
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.trim().isEmpty())
					serversTable.addServer(new Server(line.trim()));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
