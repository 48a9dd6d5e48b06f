/*
 * Builds report files with JasperReports. generateReport loads a JRXML template from the classpath
 * and lets the subclass change the design; it then compiles the design, fills it with parameters,
 * compiled sub-reports and bean data, and exports the filled print to a temporary file in the
 * requested format. Subclasses supply the template name, parameters, data and design changes, and
 * can override hooks for sub-reports, pre-export work and HTML exporter settings. Static helpers
 * copy page header and footer bands and the page number variable from shared A4 templates into a
 * design, and instance helpers add branding logo and headline parameters. Each call keeps its
 * state in instance fields, so calls to generateReport on one instance must not overlap.
 */
package com.dradenor.suite.modules.report.generate.generator;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.branding.BrandingServiceProvider;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.report.exceptions.JasperException;
import com.dradenor.suite.modules.report.generate.data.AbstractGeneratorReportData;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JRDesignVariable;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRXlsAbstractExporterParameter;
import net.sf.jasperreports.engine.export.ooxml.JRPptxExporter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.ResourceUtils;

/**
 * <p>AbstractReportGenerator class.</p>
 *
 * @param <GRD> a GRD object.
 */
public abstract class AbstractReportGenerator<GRD extends AbstractGeneratorReportData> implements ReportGenerator {

    /**
     * Constant <code>MAX_LOGO_HEIGHT=58</code>
     */
    public static final int MAX_LOGO_HEIGHT = 58;
    // Logger
    private static Logger log = Log.getLogger(AbstractReportGenerator.class);
    // Other constants
    static final String REPORT_HTML_IMAGE_URI = "../images";
    // Template reports bands filenames
    static final String REPORT_TEMPLATE_STYLE_NAME = "/com/dradenor/suite/modules/report/generate/template/common/TemplateReportStyles.jrtx";
    /**
     * Classpath paths of the shared band templates; the helpers below take the summary band of
     * each one and use it as a page header or footer.
     */
    static final String REPORT_A4BLANK_HEADER_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/common/PageHeaderA4Blank.jrxml";
    static final String REPORT_A4BLANK_FOOTER_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/common/PageFooterA4Blank.jrxml";
    static final String REPORT_A4LANDSCAPE_HEADER_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/common/PageHeaderA4Landscape.jrxml";
    static final String REPORT_A4LANDSCAPE_FOOTER_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/common/PageFooterA4Landscape.jrxml";
    static final String REPORT_A4_HEADER_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/common/PageHeaderA4.jrxml";
    static final String REPORT_A4_FOOTER_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/common/PageFooterA4.jrxml";
    static final String REPORT_HEADER_PARAMETER_NAME = "pPageHeader";
    static final String REPORT_FOOTER_PARAMETER_NAME = "pPageFooter";
    static final String REPORT_EMPTYLINE_A4LANDSCAPE_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/common/EmptylineA4Landscape.jrxml";
    static final String REPORT_EMPTYLINE_PARAMETER_NAME = "pEmptyline";
    /**
     * These names must match the parameter names declared in the report templates, or
     * JasperReports will not bind the values put under them.
     */
    protected static final String REPORT_LOGO_PARAMETER_NAME = "pLogo";
    protected static final String REPORT_LOGO_HEADLINE = "pHeaderHeadline";
    protected static final String REPORT_LOGO_SCALE = "pLogoScale";
    protected static final String REPORT_DATA_PARAMETER_NAME = "pData";
    /**
     * Name of the variable that addCurrentPageNumberVariable copies from a footer template into
     * the target design.
     */
    static final String REPORT_CURRENT_PAGE_NUMBER = "CURRENT_PAGE_NUMBER";
    // Common fields
    private JasperDesign jasperDesign;
    /**
     * The compiled report and the filled print are set by each generateReport call; subclasses and
     * beforeExport may replace the print through setJasperPrint before the exporters read it.
     */
    private JasperReport jasperReport;
    private JasperPrint jasperPrint;
    private GRD generatorReportData;
    private ExportType exportType;
    /**
     * Defaults to false. generateReport overwrites it on each call, and subclasses read it through
     * isShowPreviewMode.
     */
    private Boolean showPreviewMode = false;
    /**
     * Read only by the XLSX export: true puts each page on its own sheet, named from sheetNames.
     */
    private Boolean isOnePagePerSheet = false;
    /**
     * Used only together with isOnePagePerSheet in the XLSX export, and may stay null.
     */
    private String[] sheetNames;
    /**
     * The font name and encoding come from application properties and are passed to the custom PDF
     * exporter.
     */
    @Value("${report.pdf.font.name}")
    protected String pdfFontName;
    @Value("${report.pdf.font.encoding}")
    protected String pdfFontEncoding;

    /**
     * Supplies the report logo bytes and the product name used as the headline.
     */
    @Autowired
    BrandingServiceProvider brandingServiceProvider;

    /**
     * <p>Getter for the field <code>generatorReportData</code>.</p>
     *
     * @return a GRD object.
     */
    public GRD getGeneratorReportData() {
        return generatorReportData;
    }

    /**
     * <p>Setter for the field <code>generatorReportData</code>.</p>
     *
     * @param generatorReportData a GRD object.
     */
    public void setGeneratorReportData(GRD generatorReportData) {
        this.generatorReportData = generatorReportData;
    }

    /**
     * <p>Getter for the field <code>exportType</code>.</p>
     *
     * @return a {@link ExportType} object.
     */
    public ExportType getExportType() {
        return exportType;
    }

    /**
     * <p>Setter for the field <code>exportType</code>.</p>
     *
     * @param exportType a {@link ExportType} object.
     */
    public void setExportType(ExportType exportType) {
        this.exportType = exportType;
    }

    /**
     * <p>Getter for the field <code>showPreviewMode</code>.</p>
     *
     * @return a {@link Boolean} object.
     */
    public Boolean isShowPreviewMode() {
        return showPreviewMode;
    }

    /**
     * <p>Setter for the field <code>showPreviewMode</code>.</p>
     *
     * @param showPreviewMode a {@link Boolean} object.
     */
    public void setShowPreviewMode(Boolean showPreviewMode) {
        this.showPreviewMode = showPreviewMode;
    }

    /**
     * <p>Getter for the field <code>onePagePerSheet</code>.</p>
     *
     * @return a {@link Boolean} object.
     */
    public Boolean getOnePagePerSheet() {
        return isOnePagePerSheet;
    }

    /**
     * <p>Setter for the field <code>onePagePerSheet</code>.</p>
     *
     * @param onePagePerSheet a {@link Boolean} object.
     */
    public void setOnePagePerSheet(Boolean onePagePerSheet) {
        isOnePagePerSheet = onePagePerSheet;
    }

    /**
     * <p>Setter for the field <code>sheetNames</code>.</p>
     *
     * @param sheetNames an array of {@link String} objects.
     */
    public void setSheetNames(String[] sheetNames) {
        // A null input clears the names; any other array is copied, so later changes by the caller
        // do not affect the export.
        if (sheetNames == null) {
            this.sheetNames = null;
        } else {
            this.sheetNames = new String[sheetNames.length];
            System.arraycopy(sheetNames, 0, this.sheetNames, 0, this.sheetNames.length);
        }
    }

    /**
     * <p>getData.</p>
     *
     * @return a {@link Collection} object.
     */
    protected abstract Collection getData();

    /**
     * <p>fillReport.</p>
     *
     * @throws JRException if any.
     */
    public void fillReport() throws JRException {
        // The map returned by initParameters is changed here by adding sub-reports, so
        // implementations must return a mutable map.
        Map parameters = initParameters();
        Map<String, String> subReports = initSubReports();
        if (subReports != null && !subReports.isEmpty()) {
            for (Map.Entry<String, String> paramSubReportEntry : subReports.entrySet()) {
                // Entries with a blank key are skipped. Each remaining value is a classpath path
                // that is compiled and put under its key as a JasperReport parameter.
                if (StringUtil.notNullOrBlank(paramSubReportEntry.getKey())) {
                    JasperReport subReport = JasperCompileManager.compileReport(AbstractReportGenerator.class.getResourceAsStream(paramSubReportEntry.getValue()));
                    parameters.put(paramSubReportEntry.getKey(), subReport);
                }
            }
        }
        // getData is called again to build the source, so an implementation that builds a new
        // collection on each call does that work twice.
        if (getData() != null && !getData().isEmpty()) {
            JRBeanCollectionDataSource collectionDataSource = new JRBeanCollectionDataSource(getData());
            jasperPrint = JasperFillManager.fillReport(jasperReport, parameters, collectionDataSource);
        } else {
            // Null or empty data still fills the template, against an empty data source, so
            // header, title and summary content are produced.
            jasperPrint = JasperFillManager.fillReport(jasperReport, parameters, new JREmptyDataSource());
        }
    }

    /**
     * <p>exportReportToFile.</p>
     *
     * @return a {@link File} object.
     * @throws JRException if any.
     */
    protected File exportReportToFile() throws JRException {
        // beforeExport runs after filling, so it can inspect or replace jasperPrint before any
        // exporter reads it.
        beforeExport();
        switch (exportType) {
            case PDF:
                return exportToPDF();
            case XLSX:
                return exportToXLSX();
            case RTF:
                return exportToRTF();
            // DOC and any constant without a case leave the switch and reach the exception below.
            case DOC:
                exportToDOC();
                break;
            case HTML:
                return exportToHTML();
            case PPT:
                return exportToPPT();
            case CSV:
                return exportToCSV();
        }

        throw new BusinessException(new TranslatableLabel("Unknown or unsupported export format.", false));
    }

    /**
     * <p>prepareReport.</p>
     */
    protected abstract void prepareReport();

    /**
     * <p>initSubReports.</p>
     *
     * @return a {@link Map} object.
     */
    protected Map<String, String> initSubReports() {
        // Default hook with no sub-reports. An override maps parameter names to classpath JRXML
        // paths that fillReport compiles.
        return new HashMap<>();
    }

    /**
     * <p>initParameters.</p>
     *
     * @return a {@link Map} object.
     */
    protected abstract Map initParameters();

    /**
     * <p>beforeExport.</p>
     */
    protected void beforeExport() {
    }

    /**
     * <p>fillReportLogoImageAndHeadLine.</p>
     *
     * @param parameters a {@link Map} object.
     */
    protected void fillReportLogoImageAndHeadLine(Map<String, Object> parameters) {
        // A null map is ignored.
        if (parameters != null) {
            parameters.put(REPORT_LOGO_PARAMETER_NAME, getLogo());
            parameters.put(REPORT_LOGO_HEADLINE, getHeadLine());
            // getLogo builds a new stream on each call; a separate one is measured here because
            // ImageIO reads its stream to the end, and the stream stored under pLogo must remain
            // readable. The scale flag is true only for a logo at least 58 pixels high.
            parameters.put(REPORT_LOGO_SCALE, (! isSmallLogo(getLogo())));
        }
    }

    /**
     * <p>isSmallLogo.</p>
     *
     * @param logo a {@link InputStream} object.
     * @return a boolean.
     */
    protected boolean isSmallLogo(InputStream logo) {
        // No logo counts as small, so no scaling is requested.
        if (logo == null) {
            return true;
        }
        try {
            BufferedImage image = ImageIO.read(logo);
            // ImageIO returns null when no reader knows the format, which is treated as small.
            // Example: height 40 is less than 58, so the result is true; heights of 58 or 200 give
            // false.
            if (image == null || image.getHeight() < MAX_LOGO_HEIGHT) {
                return true;
            } else {
                return false;
            }
        } catch (IOException ioe) {
            // Read failures are treated like a small logo rather than failing the report.
            return true;
        }
    }

    /**
     * <p>configureHtmlExporter.</p>
     *
     * @param exporter a {@link JRHtmlExporter} object.
     */
    protected void configureHtmlExporter(JRHtmlExporter exporter) {
    }

    /** {@inheritDoc} */
    @Override
    public File generateReport(Object generatorReportData, ExportType exportType, boolean showPreviewMode) {
        // Both arguments are required; a null argument stops the call with a NullPointerException
        // before any field is changed.
        Preconditions.checkNotNull(generatorReportData);
        Preconditions.checkNotNull(exportType);

        // The cast is unchecked against GRD, so a data object of the wrong subclass fails only
        // where subclass code uses it.
        this.generatorReportData = (GRD) generatorReportData;
        this.exportType = exportType;
        this.showPreviewMode = showPreviewMode;

        try {
            // The order matters: prepareReport changes the design, so it must run before compile,
            // because the compiled report does not see later design changes; fill needs the
            // compiled report, and export needs the filled print.
            this.jasperDesign = loadJasperDesign(this.getTemplateFileName());

            prepareReport();

            this.jasperReport = JasperCompileManager.compileReport(jasperDesign);

            fillReport();

            return exportReportToFile();
        } catch (JRException e) {
            // JasperReports' checked exception is wrapped in the module's JasperException; other
            // runtime exceptions pass through unchanged.
            throw new JasperException(e);
        }
    }

    /**
     * <p>Getter for the field <code>jasperDesign</code>.</p>
     *
     * @return a {@link JasperDesign} object.
     */
    protected JasperDesign getJasperDesign() {
        return jasperDesign;
    }

    /**
     * <p>Getter for the field <code>jasperPrint</code>.</p>
     *
     * @return a {@link JasperPrint} object.
     */
    protected JasperPrint getJasperPrint() {
        return jasperPrint;
    }

    /**
     * <p>Setter for the field <code>jasperPrint</code>.</p>
     *
     * @param jasperPrint a {@link JasperPrint} object.
     */
    protected void setJasperPrint(JasperPrint jasperPrint) {
        this.jasperPrint = jasperPrint;
    }

    private File exportToPDF() throws JRException {
        File file = getTemporaryFile();

        // The custom exporter gets the font name and encoding injected from properties.
        CustomJRPdfExporter exporter = new CustomJRPdfExporter(pdfFontName, pdfFontEncoding);
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRExporterParameter.OUTPUT_FILE, file);
        exporter.exportReport();
        return file;
    }

    private File exportToCSV() throws JRException {
        File file = getTemporaryFile();

        JRCsvExporter exporter = new JRCsvExporter();
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRExporterParameter.OUTPUT_FILE, file);
        // Sets the single-sheet flag of the XLS-family parameters on the CSV exporter.
        exporter.setParameter(JRXlsAbstractExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
        exporter.exportReport();
        // removeFields only acts for XLSX, so for CSV the file is returned as the exporter wrote
        // it.
        removeFields(file);
        return file;
    }

    private File exportToXLSX() throws JRException {
        File file = getTemporaryFile();

        JRXlsxExporter exporter = new JRXlsxExporter();
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRExporterParameter.OUTPUT_FILE, file);
        // Unboxes the Boolean field set through setOnePagePerSheet.
        if (isOnePagePerSheet) {
            exporter.setParameter(JRXlsAbstractExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.TRUE);
            exporter.setParameter(JRXlsAbstractExporterParameter.SHEET_NAMES, sheetNames);
        } else {
            exporter.setParameter(JRXlsAbstractExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
        }
        exporter.exportReport();
        // Rewrites the exported file in place to zero its sheet margins.
        removeFields(file);
        return file;
    }

    /**
     * Remove empty white fields on the top of page
     *
     * @param xlsFile a {@link File} object.
     */
    private void removeFields(File xlsFile) {
        // Does nothing unless the current export type is XLSX.
        if (ExportType.XLSX.equals(exportType)) {
            try {
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = new FileInputStream(xlsFile);
                    // Reads the whole workbook from the file before the same file is opened for
                    // writing below.
                    XSSFWorkbook wb = new XSSFWorkbook(is);
                    // Only the first sheet is changed, even when one page per sheet produced
                    // several sheets.
                    XSSFSheet sheet = wb.getSheetAt(0);
                    sheet.setMargin(XSSFSheet.LeftMargin, 0);
                    sheet.setMargin(XSSFSheet.RightMargin, 0);
                    sheet.setMargin(XSSFSheet.TopMargin, 0);
                    sheet.setMargin(XSSFSheet.BottomMargin, 0);
                    sheet.getPrintSetup().setHeaderMargin(0);
                    sheet.getPrintSetup().setFooterMargin(0);
                    // Print scale 95 percent.
                    sheet.getPrintSetup().setScale((short) 95);

                    os = new FileOutputStream(xlsFile);
                    wb.write(os);
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                }
            } catch (IOException e) {
                // IO failures become a BusinessException carrying the IO message.
                throw new BusinessException(new TranslatableLabel(e.getMessage(), false));
            }
        }
    }

    private File exportToRTF() throws JRException {
        File file = getTemporaryFile();

        JRRtfExporter exporter = new JRRtfExporter();
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRExporterParameter.OUTPUT_FILE, file);
        exporter.exportReport();
        return file;
    }

    // DOC export is not implemented; the caller then reports an unsupported format.
    private void exportToDOC() throws JRException {
    }

    private File exportToHTML() throws JRException {
        File file = getTemporaryFile();

        JRHtmlExporter exporter = new JRHtmlExporter();
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRExporterParameter.OUTPUT_FILE, file);
        // Sets a default before the hook below, so configureHtmlExporter can override it or add
        // other parameters.
        exporter.setParameter(JRHtmlExporterParameter.FRAMES_AS_NESTED_TABLES, Boolean.FALSE);

        configureHtmlExporter(exporter);

        exporter.exportReport();
        return file;
    }

    private File exportToPPT() throws JRException {
        File file = getTemporaryFile();

        JRPptxExporter exporter = new JRPptxExporter();
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRExporterParameter.OUTPUT_FILE, file);
        exporter.exportReport();
        return file;
    }

    /**
     * Returns the classpath resource name of the report template.
     *
     * @return report template resource name.
     */
    protected abstract String getTemplateFileName();

    /**
     * <p>getTemporaryFile.</p>
     *
     * @return a {@link File} object.
     */
    protected File getTemporaryFile() {
        // A null suffix makes File.createTempFile use ".tmp".
        return getTemporaryFile(null);
    }

    /**
     * <p>getTemporaryFile.</p>
     *
     * @param fileSuffix a {@link String} object.
     * @return a {@link File} object.
     */
    protected File getTemporaryFile(String fileSuffix) {
        try {
            // The prefix comes from getFileName and must be at least three characters, or
            // File.createTempFile throws IllegalArgumentException. The file is not deleted here;
            // the caller owns it.
            return File.createTempFile(getFileName(), fileSuffix);
        } catch (IOException e) {
            // A failure to create the file becomes an unchecked InfrastructureException.
            throw new InfrastructureException(e);
        }
    }

    /**
     * <p>getA4LandscapePageHeader.</p>
     *
     * @return a {@link JRBand} object.
     */
    public static JRBand getA4LandscapePageHeader() {
        // Each call loads and parses the template again, so every caller receives its own band.
        return getPageHeaderOrFooterBand(REPORT_A4LANDSCAPE_HEADER_TEMPLATE_NAME);
    }

    /**
     * <p>getA4LandscapePageFooter.</p>
     *
     * @return a {@link JRBand} object.
     */
    public static JRBand getA4LandscapePageFooter() {
        return getPageHeaderOrFooterBand(REPORT_A4LANDSCAPE_FOOTER_TEMPLATE_NAME);
    }

    /**
     * <p>getA4PageHeader.</p>
     *
     * @return a {@link JRBand} object.
     */
    public static JRBand getA4PageHeader() {
        return getPageHeaderOrFooterBand(REPORT_A4_HEADER_TEMPLATE_NAME);
    }

    /**
     * <p>getA4PageFooter.</p>
     *
     * @return a {@link JRBand} object.
     */
    public static JRBand getA4PageFooter() {
        return getPageHeaderOrFooterBand(REPORT_A4_FOOTER_TEMPLATE_NAME);
    }

    /**
     * <p>getA4BlankPageHeader.</p>
     *
     * @return a {@link JRBand} object.
     */
    public static JRBand getA4BlankPageHeader() {
        return getPageHeaderOrFooterBand(REPORT_A4BLANK_HEADER_TEMPLATE_NAME);
    }

    /**
     * <p>getA4BlankPageFooter.</p>
     *
     * @return a {@link JRBand} object.
     */
    public static JRBand getA4BlankPageFooter() {
        return getPageHeaderOrFooterBand(REPORT_A4BLANK_FOOTER_TEMPLATE_NAME);
    }

    /**
     * Returns band for page header and footer from template
     *
     * @param filename a {@link String} object.
     * @return a {@link JRBand} object.
     */
    protected static JRBand getPageHeaderOrFooterBand(String filename) {
        // Returns the summary band of the given template. A parse error gives null; a missing
        // resource fails in loadJasperDesign with a NullPointerException.
        JRBand band = null;
        JasperDesign report;
        try {
            report = loadJasperDesign(filename);
        } catch (JRException e) {
            report = null;
        }
        if (report != null) {
            band = report.getSummary();
        }
        return band;
    }

    /**
     * <p>getImageByPath.</p>
     *
     * @param pathFile a {@link String} object.
     * @return a {@link Image} object.
     */
    public static Image getImageByPath(String pathFile) {
        // Null or blank paths return null instead of failing.
        if (StringUtil.isNullOrBlank(pathFile)) {
            return null;
        }
        URL resourceUrl = null;
        try {
            // Spring's ResourceUtils accepts a "classpath:" prefix, a URL or a plain file path.
            resourceUrl = ResourceUtils.getURL(pathFile);
        } catch (FileNotFoundException e) {
            throw new InfrastructureException(e);
        }
        try {
            // Returns null when no ImageIO reader knows the format; read errors become
            // InfrastructureException.
            return ImageIO.read(resourceUrl);
        } catch (IOException e) {
            throw new InfrastructureException(e);
        }
    }

    /**
     * <p>addCommonA4LandscapeHeaderOrFooter.</p>
     *
     * @param jrDesign a {@link JasperDesign} object.
     */
    protected static void addCommonA4LandscapeHeaderOrFooter(JasperDesign jrDesign) {
        // Sets the landscape header and footer bands, then copies the page number variable defined
        // in the same footer template.
        checkJasperDesign(jrDesign);

        jrDesign.setPageHeader(getA4LandscapePageHeader());
        jrDesign.setPageFooter(getA4LandscapePageFooter());

        // The variable comes from the footer template whose band was just set, so the design
        // receives the variable defined alongside that band.
        addCurrentPageNumberVariable(jrDesign, REPORT_A4LANDSCAPE_FOOTER_TEMPLATE_NAME);
    }

    /**
     * <p>addCommonA4HeaderOrFooter.</p>
     *
     * @param jrDesign a {@link JasperDesign} object.
     */
    protected static void addCommonA4HeaderOrFooter(JasperDesign jrDesign) {
        checkJasperDesign(jrDesign);

        jrDesign.setPageHeader(getA4PageHeader());
        jrDesign.setPageFooter(getA4PageFooter());

        addCurrentPageNumberVariable(jrDesign, REPORT_A4_FOOTER_TEMPLATE_NAME);
    }

    /**
     * <p>addProductA4LandscapeHeaderOrFooter.</p>
     *
     * @param jrDesign a {@link JasperDesign} object.
     * @param reportGenerator a {@link AbstractReportGenerator} object.
     */
    protected static void addProductA4LandscapeHeaderOrFooter(JasperDesign jrDesign, AbstractReportGenerator reportGenerator) {
        // The generator argument must not be null; the work is the common landscape header and
        // footer.
        Preconditions.checkNotNull(reportGenerator);

        checkJasperDesign(jrDesign);

        addCommonA4LandscapeHeaderOrFooter(jrDesign);
    }

    /**
     * <p>addProductA4HeaderOrFooter.</p>
     *
     * @param jrDesign a {@link JasperDesign} object.
     */
    protected static void addProductA4HeaderOrFooter(JasperDesign jrDesign) {
        checkJasperDesign(jrDesign);

        addCommonA4HeaderOrFooter(jrDesign);
    }

    /**
     * Reports a null design as an InappropriateUsageException instead of a NullPointerException.
     */
    private static void checkJasperDesign(JasperDesign jrDesign) {
        if (jrDesign == null) {
            throw new InappropriateUsageException(new TranslatableLabel("jasperDesign is null", false));
        }
    }

    /**
     * <p>addCurrentPageNumberVariable.</p>
     *
     * @param jasperDesign a {@link JasperDesign} object.
     * @param filename a {@link String} object.
     */
    protected static void addCurrentPageNumberVariable(JasperDesign jasperDesign, String filename) {
        // Loads the template again to read its variable definitions; a parse error makes this
        // method do nothing.
        Preconditions.checkNotNull(jasperDesign);

        JasperDesign report;
        try {
            report = loadJasperDesign(filename);
        } catch (JRException e) {
            report = null;
        }

        if (report != null) {
            // The template must define CURRENT_PAGE_NUMBER, otherwise this fails with
            // InappropriateUsageException.
            if (!report.getVariablesMap().containsKey(REPORT_CURRENT_PAGE_NUMBER)) {
                throw new InappropriateUsageException(new TranslatableLabel("CURRENT_PAGE_NUMBER variable can't used for current report and/or product", false));
            }

            JRDesignVariable currentPageNumberVariable = (JRDesignVariable) report.getVariablesMap().get(REPORT_CURRENT_PAGE_NUMBER);
            // Skips designs that already have the variable, so calling this twice on one design
            // adds it once; JasperReports rejects a second variable with the same name.
            if (currentPageNumberVariable != null && !jasperDesign.getVariablesMap().containsKey(REPORT_CURRENT_PAGE_NUMBER)) {
                try {
                    jasperDesign.addVariable(currentPageNumberVariable);
                } catch (JRException e) {
                    // Any JRException from adding the variable becomes an unchecked
                    // InfrastructureException.
                    throw new InfrastructureException(e);
                }
            }
        }
    }

    /**
     * <p>loadJasperDesign.</p>
     *
     * @param jrxmlFileName a {@link String} object.
     * @return a {@link JasperDesign} object.
     * @throws JRException if any.
     */
    protected static JasperDesign loadJasperDesign(String jrxmlFileName) throws JRException {
        // A null name fails at once with a NullPointerException.
        Preconditions.checkNotNull(jrxmlFileName);

        JasperDesign jasperDesign = null;
        InputStream inputStream = null;

        try {
            // The path is resolved by Class.getResourceAsStream, so a leading slash makes it
            // absolute on the classpath.
            inputStream = AbstractReportGenerator.class.getResourceAsStream(jrxmlFileName);
            // A missing resource fails here with a NullPointerException rather than a JRException.
            Preconditions.checkNotNull(inputStream);

            jasperDesign = JRXmlLoader.load(inputStream);
        } finally {
            // The stream is closed even when parsing fails, and errors on close are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) { /* ignore */ }
            }
        }

        return jasperDesign;
    }

    /**
     * <p>getLogo.</p>
     *
     * @return a {@link InputStream} object.
     */
    protected InputStream getLogo() {
        try {
            // Any exception, including null logo bytes that make the stream constructor fail, is
            // logged as a warning and gives no logo.
            return new ByteArrayInputStream(brandingServiceProvider.getReportLogo());
        } catch (Exception e) {
            log.warn("File for logo in header not found.");
            return null;
        }
    }

    protected String getHeadLine() {
      // The product name from branding is used as the headline parameter.
      return brandingServiceProvider.getProductName();
    }

    /**
     * <p>Getter for the field <code>log</code>.</p>
     *
     * @return a {@link Logger} object.
     */
    public static Logger getLog() {
        // Gives static and subclass code access to the shared class logger.
        return log;
    }


}
