/*
 * Writes a table-view report in the format the caller asks for. XLSX output goes to
 * MctTableViewXLSXGenerator and HTML output to MctTableViewHTMLGenerator, and both write into a
 * temporary file obtained here. A new delegate is created on each call because each keeps its
 * writer or workbook in instance fields. Every failure, including an unsupported export type,
 * leaves generateReport as an InfrastructureException.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.treeview;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.meacontrolling.report.generator.treeview.data.MctTableViewReportData;
import com.dradenor.suite.modules.report.generate.generator.AbstractReportGenerator;
import com.dradenor.suite.modules.report.generate.generator.ReportGenerator;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MctTableViewTemplateGenerator extends AbstractReportGenerator<MctTableViewReportData> {
	static final String REPORT_FILE_NAME = "Table view";

    /** {@inheritDoc} */
    @Override
    protected Collection getData() {
        if(getGeneratorReportData() == null) {return null;}
        return getGeneratorReportData().getDetailCollection();
    }

    /** {@inheritDoc} */
    @Override
    protected void prepareReport() {
    }

    /** {@inheritDoc} */
    @Override
    protected Map initParameters() {
        Map<String,String> parameters = new HashMap<String,String>();

        return parameters;
    }

    /** {@inheritDoc} */
    @Override
    protected String getTemplateFileName() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getFileName() {
        return REPORT_FILE_NAME;
    }

	@Override
	public File generateReport(Object generatorReportData,
			ReportGenerator.ExportType exportType, boolean showPreviewMode) {
        assert (generatorReportData != null);
        assert (exportType != null);

        // The delegate writes into this file, so the same File is returned whichever format is
        // chosen.
        File report = getTemporaryFile();

        MctTableViewReportData reportData = (MctTableViewReportData) generatorReportData;
        try {
        	switch (exportType) {
            case XLSX:
            	MctTableViewXLSXGenerator XLSXGenerator = new MctTableViewXLSXGenerator();
            	XLSXGenerator.writeReport(reportData, report);
                break;
            case HTML:
            	// For HTML, a sibling directory named after the report path plus "_files" is
            	// created before writing. An exception from mkdir becomes a translated
            	// directory-not-created error.
            	File reportTmpFiles = new File(report.getAbsolutePath() + "_files");
                try {
                	reportTmpFiles.mkdir();
				} catch (Exception e) {
					throw new InfrastructureException(
	                        new TranslatableLabel("infrastructure.exception.dir.not.created"));
				}
                MctTableViewHTMLGenerator htmlGenerator = new MctTableViewHTMLGenerator();
            	htmlGenerator.writeReport(reportData, report);
            	break;
            // Rejects any other type. The outer catch then wraps this InfrastructureException in
            // another one.
            default:
                throw new InfrastructureException(
                        new TranslatableLabel("infrastructure.exception.invalid.export.type"));
            }
            return report;
		} catch (Exception e) {
			throw new InfrastructureException(e);
		}		
	}
}
