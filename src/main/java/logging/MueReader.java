package logging;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import mapping.Mapper;

/**
 * Reads a Mue file (.MUE): one line per job class, holding one comma-separated assumed
 * processing rate per server.
 */
public class MueReader {

	/**
	 * Sets the assumed rates of every server for every class. The file is checked whole before any
	 * rate is set: a wrong number of lines or of numbers, or a non-number, throws.
	 */
	public static void readMue(Mapper mapper, String path) throws IOException {
		int classes = mapper.getClassesTable().size();
		int servers = mapper.getServersTable().size();
		ArrayList<double[]> rows = new ArrayList<double[]>();
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty())
					continue;
				String[] fields = line.split(",");
				if (fields.length != servers)
					throw new IOException("Line " + (rows.size() + 1) + " has " + fields.length
							+ " numbers, expected " + servers);
				double[] row = new double[servers];
				for (int j = 0; j < servers; j++)
					row[j] = Double.parseDouble(fields[j].trim());
				rows.add(row);
			}
		}
		if (rows.size() != classes)
			throw new IOException("The file has " + rows.size() + " lines, expected " + classes);
		for (int i = 1; i <= classes; i++)
			for (int j = 1; j <= servers; j++)
				mapper.setAssumedRate(j, i, rows.get(i - 1)[j - 1]);
	}
}
