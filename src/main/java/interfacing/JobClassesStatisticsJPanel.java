package interfacing;

import java.io.IOException;

import logging.Reporter;

/**
 * The Statistics "Job Classes" tab: the figures of Reporter's job classes report.
 */
public class JobClassesStatisticsJPanel extends SystemLevelStatisticsJPanel {

	private static final long serialVersionUID = 3911462001563536016L;

	public JobClassesStatisticsJPanel(MainFrame frame) {
		super(frame);
	}

	@Override
	protected void writeReport(String fileName) throws IOException {
		Reporter.generateReportAboutJobClasses(frame.getMapper(), frame.getGeneratorsController(),
				fileName);
	}
}
