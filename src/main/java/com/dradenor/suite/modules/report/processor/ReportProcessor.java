/*
 * Generates reports in two steps: a ReportAnalysis turns the input into an intermediate result,
 * then a ReportGenerator renders that result to a File in the requested export type. generate
 * finds both through the registry entry for the report's runtime class and first runs the entry's
 * validator, if there is one. generateByFly looks them up as Spring beans named from a report name
 * plus fixed suffixes and skips validation. Both store the generator's file name in a shared
 * field, so getReportFileName reflects the last generate call on this instance.
 */
package com.dradenor.suite.modules.report.processor;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.report.analysis.ReportAnalysis;
import com.dradenor.suite.modules.report.definition.IReportDefinition;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.modules.report.definition.IReportValidator;
import com.dradenor.suite.modules.report.definition.ReportRegistryEntry;
import com.dradenor.suite.modules.report.domain.process.Report;
import com.dradenor.suite.modules.report.generate.generator.ReportGenerator;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import java.io.File;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ReportProcessor implements ApplicationContextAware {

    /**
     * Appended to a report name to form a bean name, so "sales" looks up "salesReportGenerator".
     */
    public final static String REPORT_GENERATOR_SUFFIX = "ReportGenerator";

    public final static String REPORT_ANALYSIS_SUFFIX = "ReportAnalysis";

    /**
     * Set by Spring through setApplicationContext; generateByFly depends on it for bean lookup.
     */
    private ApplicationContext applicationContext;

    /**
     * Overwritten by every generate or generateByFly call and read afterwards by callers such as
     * the download command.
     */
    private String reportFileName;

    @Autowired
    private IReportRegistryUtil reportRegistryUtil;

    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
	Preconditions.checkNotNull(applicationContext);

	this.applicationContext = applicationContext;
    }

    public String getReportFileName() {
	return reportFileName;
    }

    /**
     * Generate only using report object. <b>That means there is a Report class and a corresponding registry entry
     * registered.</b>
     * Returns null if the report validator reports errors.
     */
    public File generate(final Report report, final ReportGenerator.ExportType exportType, final boolean showPreviewMode) {
	Preconditions.checkNotNull(report);
	Preconditions.checkNotNull(exportType);

	ReportRegistryEntry reportRegistryEntry = (ReportRegistryEntry) reportRegistryUtil
		.getReportRegistryEntryByReportClass(report.getClass());

	ReportGenerator reportGenerator = reportRegistryEntry.getReportGenerator();
	// The file name is recorded before validation, so it changes even when validation then fails.
	reportFileName = reportGenerator.getFileName();

	// null means no validator ran; both null and an empty list let generation continue.
	List<TranslatableLabel> reportErrors = null;
	IReportValidator reportValidator = reportRegistryEntry.getReportSupportValidator();
	if (reportValidator != null) {
	    reportErrors = reportValidator.validateReportWithErrors(report);
	}

	if (reportErrors != null && reportErrors.size() != 0) {
	    for (TranslatableLabel reportError : reportErrors) {
		// Every error is reported, not just the first, before null is returned.
		FeedbackReporter.INSTANCE.error(reportError);
	    }

	    return null;
	}

	ReportAnalysis reportAnalysis = reportRegistryEntry.getReportAnalysis();

	// The report is handed to the analysis through init before analyze is called.
	reportAnalysis.init(report);

	Object generatedReport = reportAnalysis.analyze();
	// A null analysis result fails fast with NullPointerException instead of reaching the
	// generator.
	Preconditions.checkNotNull(generatedReport);
	return reportGenerator.generateReport(generatedReport, exportType, showPreviewMode);
    }

    /**
     * Generate by specifying the generator & analysis bean names derived from the report name.
     */
    public File generateByFly(final String reportName, final IReportDefinition reportDefinition,
	    final ReportGenerator.ExportType exportType, final boolean showPreviewMode) {
	Preconditions.checkNotNull(reportName);
	Preconditions.checkNotNull(reportDefinition);
	Preconditions.checkNotNull(exportType);

	// getBean throws if no bean has this name, and the cast fails if the bean is another type. For
	// "sales" the beans are "salesReportGenerator" and "salesReportAnalysis".
	ReportGenerator reportGenerator = (ReportGenerator) applicationContext.getBean(reportName + REPORT_GENERATOR_SUFFIX);
	reportFileName = reportGenerator.getFileName();

	ReportAnalysis reportAnalysis = (ReportAnalysis) applicationContext.getBean(reportName + REPORT_ANALYSIS_SUFFIX);

	// Unlike generate, no validator runs, and the analysis is initialised with the definition
	// rather than a Report.
	reportAnalysis.init(reportDefinition);

	Object generatedReport = reportAnalysis.analyze();
	Preconditions.checkNotNull(generatedReport);
	return reportGenerator.generateReport(generatedReport, exportType, showPreviewMode);
    }
}
