package interfacing;

import java.io.IOException;

import logging.Reporter;

/**
 * The Statistics "Processing Rates" tab: the ideal and the actual mue matrices of Reporter's mue
 * report.
 */
public class MueJPanel extends SystemLevelStatisticsJPanel {

	private static final long serialVersionUID = -1567806343588640163L;

	public MueJPanel(MainFrame frame) {
		super(frame);
	}

	@Override
	protected void writeReport(String fileName) throws IOException {
		Reporter.generateReportOfMue(frame.getMapper(), fileName);
	}
}
