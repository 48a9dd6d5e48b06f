/*
 * Builds a new report for a single domain object and offers it to the user as a PDF download.
 * execute creates the report through the instantiator and attaches the business object.
 * ReportProcessor then generates the file, and the view's download utility receives it under the
 * processor's file name plus the export extension. The name is read only after generate, because
 * generate is what stores it.
 */
package com.dradenor.suite.modules.report.processor;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.modules.report.domain.process.Report;
import com.dradenor.suite.modules.report.generate.generator.ReportGenerator;
import com.dradenor.suite.view.model.common.command.file.download.FileData;
import com.dradenor.suite.view.model.common.command.file.download.IDownloadingData;
import com.dradenor.suite.view.utils.ViewUtility;

import java.io.File;

public class GenerateReportCommand implements ICommand {

	ReportProcessor reportProcessor;
	Instantiator<Report> instantiator;
	DomainObject businessObject;

	/**
	 * Constructor - Generate Report
	 */
	public GenerateReportCommand(final ReportProcessor reportProcessor, final Instantiator instantiator,
			final DomainObject businessObject) {
		this.reportProcessor = reportProcessor;
		this.instantiator = instantiator;
		this.businessObject = businessObject;
	}

	@Override
	public void execute() {
		// execute always produces PDF; other export types are never requested here.
		downloadReport(ReportGenerator.ExportType.PDF);

	}

	private void downloadReport(final ReportGenerator.ExportType exportType) {
		// With no instantiator nothing is generated and the user gets no feedback.
		if (instantiator != null) {
			Report report = instantiator.instantiate();
			// The report covers exactly this one object, wrapped in a new set.
			report.setBusinessObjects(Sets.newHashSet(businessObject));

			File file = generateReport(exportType, report);
			// generate returns null when the report validator finds errors, and those errors have
			// already been shown, so no download is offered.
			if (file != null) {
				// getReportFileName must follow generate, which stored the name. The extension is
				// appended directly, so any separator must come from getExtension.
				ViewUtility.downloadFile(getDownloadingData(file, reportProcessor.getReportFileName(), exportType));
			}
		}
	}

	private IDownloadingData getDownloadingData(final File file, final String fileName, final ReportGenerator.ExportType exportType) {
		String name = fileName + exportType.getExtension();
		return new FileData(file, name);
	}

	private File generateReport(final ReportGenerator.ExportType exportType, final Report report) {
		// false switches preview mode off for this generation.
		File file = reportProcessor.generate(report, exportType, false);
		return file;
	}
}
