/*
 * Builds a project plan report by driving a PDF generator class chosen at run time, then returns
 * the PDF or converts it into an HTML page with image files. generateReport does all the work
 * itself: it creates the class set through setGeneratorClass, configures logo, header, footer,
 * fonts and periods, and then calls open, setRecords, closeGraph, addReportResultDefinition and
 * close in that order. The template, parameter and preparation hooks return null, return an empty
 * map or do nothing. Any failure inside generateReport reaches the caller as an
 * InfrastructureException.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.projectplan;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.meacontrolling.report.generator.projectplan.data.MctProjectPlanReportData;
import com.dradenor.suite.modules.meacontrolling.report.generator.projectplan.pdf.MctProjectPlanPdfGeneratorBase;
import com.dradenor.suite.modules.report.generate.generator.AbstractReportGenerator;
import com.dradenor.suite.modules.report.generate.generator.ReportGenerator;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MctProjectPlanGenerator extends AbstractReportGenerator<MctProjectPlanReportData> {

    final static String REPORT_FILE_NAME = "Project plan";

    private DomainObjectConversionUtil conversionUtil = new DomainObjectConversionUtil();
    /**
     * Must name a subclass of MctProjectPlanPdfGeneratorBase with an accessible no-argument
     * constructor, because generateReport calls newInstance and casts the result; if it is never
     * set, that call fails and the error comes out as an InfrastructureException.
     */
    private Class generatorClass;
    
    public void setGeneratorClass(Class pdfGeneratorClass) {
        generatorClass = pdfGeneratorClass;
    }

    @Override
    protected Collection getData() {
        // Returns null while no report data is set, and otherwise the detail collection of that
        // data.
        if (getGeneratorReportData() == null) {
            return null;
        }
        return getGeneratorReportData().getDetailCollection();
    }

    @Override
    protected void prepareReport() {
        // do nothing
    }

    @Override
    protected Map initParameters() {
        return new HashMap();
    }

    @Override
    protected String getTemplateFileName() {
        // No template file is used; the layout comes entirely from the PDF generator class.
        return null;
    }

    @Override
    public String getFileName() {
        return REPORT_FILE_NAME;
    }

    @Override
    public File generateReport(final Object generatorReportData, final ReportGenerator.ExportType exportType,
            boolean showPreviewMode) {
        // These checks run only with assertions enabled. Without them, a null report data passes
        // the cast and fails at its first use inside the try, where it is wrapped.
        assert (generatorReportData != null);
        assert (exportType != null);
        MctProjectPlanReportData reportData = (MctProjectPlanReportData) generatorReportData;
        // The PDF is always written here first; the HTML branch later reads this file and writes a
        // second temporary file.
        File report = getTemporaryFile();
        try {

            MctProjectPlanPdfGeneratorBase processor =
                    (MctProjectPlanPdfGeneratorBase) generatorClass.newInstance();
            processor.setImageLogo(getLogo());
            // A logo that isSmallLogo reports as small is left at its size, and any other logo is
            // scaled.
            processor.setScaleLogo(!isSmallLogo(getLogo()));
            processor.setPdfFile(report);
            String strDate = getDate(new Date());
            processor.setFooterDate(strDate);
            processor.setHeaderCaption(getHeadLine());
            processor.setFooterConfidential(reportData.getFooterConfidential());
            processor.setFooterPage(reportData.getFooterPage());
            processor.setPeriodType(reportData.getTimePeriod());
            processor.setFontAndEncoding(pdfFontName, pdfFontEncoding);
            processor.setPeriods(reportData.getPeriodData());
            // The generator is opened only after all settings above are in place. The PDF file is
            // complete only after close, and both export branches below depend on that.
            processor.open();
            processor.setRecords(reportData);
            processor.closeGraph();

            processor.addReportResultDefinition();
            processor.close();
            
            File reportHtml;
            switch (exportType) {
                case PDF:
                    return report;
                case HTML:
                    reportHtml = getTemporaryFile();
                    // The page images go into a sibling directory named after the HTML file with
                    // _files appended.
                    File reportTmpFiles = new File(reportHtml.getAbsolutePath() + "_files");
                    try {
                        reportTmpFiles.mkdir();
                    } catch (Exception e) {
                        // This exception is itself caught by the outer catch and wrapped a second
                        // time.
                        throw new InfrastructureException(new TranslatableLabel(
                                "infrastructure.exception.dir.not.created"));
                    }
                    MctProjectPlanPdfToImageProcessor.process(report, reportHtml, reportTmpFiles);
                    break;
                default:
                    // Only PDF and HTML are handled; any other export type throws here, and the
                    // outer catch rewraps the exception.
                    throw new RuntimeException("Unsupported report type for Project Plan report");
            }
            return reportHtml;
        } catch (Exception e) {
            InfrastructureException ie = new InfrastructureException(e);
            // Copies the original stack trace onto the wrapper so that it points at the failing
            // step rather than at this line.
            ie.setStackTrace(e.getStackTrace());
            throw ie;
        }
    }

    private String keyData(IDomainObject iDomainObject) {
        // Delegates to the conversion util to turn a domain object into its string form.
        return conversionUtil.convertDomainObjectToString(iDomainObject);
    }

    private String getDate(Date date) {
        final DateConverter converter = new DateConverter();
        // Passes the current user to the converter, so the footer date text is formatted for that
        // user.
        return converter.convertToString(date, CurrentUser.get());
    }
}
