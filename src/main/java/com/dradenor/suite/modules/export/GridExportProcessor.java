/*
 * Turns a grid into a report file in a chosen format using DynamicReports on top of JasperReports.
 * Callers set the font name and size, call initSettings to build the styles, and then call
 * generate. generate builds a new report from the grid returned by copyForExport: a title, one
 * text column per header item, A4 landscape pages, and a JRGridDataSource that feeds the rows.
 * export then runs with a display-count setting applied and removed around it, and dispatches on
 * the format to one exporter method, which writes into a new temporary file. The report builder
 * and the summed page width are instance fields: each generate call overwrites them, and the
 * exporter methods read them afterwards.
 */
package com.dradenor.suite.modules.export;

import static net.sf.dynamicreports.report.builder.DynamicReports.*;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.datasource.projection.AbstractListReferencingDataSourceColumn;
import com.dradenor.suite.view.model.components.grid.IHeaderItem;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.representation.data.column.NumberColumnDataPresentation;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sf.dynamicreports.jasper.builder.JasperReportBuilder;
import net.sf.dynamicreports.jasper.builder.export.JasperCsvExporterBuilder;
import net.sf.dynamicreports.jasper.builder.export.JasperDocxExporterBuilder;
import net.sf.dynamicreports.jasper.builder.export.JasperHtmlExporterBuilder;
import net.sf.dynamicreports.jasper.builder.export.JasperPdfExporterBuilder;
import net.sf.dynamicreports.jasper.builder.export.JasperRtfExporterBuilder;
import net.sf.dynamicreports.jasper.builder.export.JasperTextExporterBuilder;
import net.sf.dynamicreports.jasper.builder.export.JasperXlsxExporterBuilder;
import net.sf.dynamicreports.report.builder.DynamicReports;
import net.sf.dynamicreports.report.builder.column.TextColumnBuilder;
import net.sf.dynamicreports.report.builder.component.Components;
import net.sf.dynamicreports.report.builder.style.StyleBuilder;
import net.sf.dynamicreports.report.constant.HorizontalAlignment;
import net.sf.dynamicreports.report.constant.PageOrientation;
import net.sf.dynamicreports.report.constant.PageType;
import net.sf.dynamicreports.report.constant.WhenNoDataType;
import net.sf.dynamicreports.report.exception.DRException;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class GridExportProcessor {

    /**
     * Built anew by each generate call and read by every exportTo method; the XLSX path also
     * changes its page settings before writing.
     */
    private JasperReportBuilder reportBuilder;
    
    protected static final int LEFT_MARGIN = 20;
    protected static final int RIGHT_MARGIN = 20;
    protected static final int TOP_MARGIN = 20;
    protected static final int BOTTOM_MARGIN = 20;
    /**
     * Column width used when a header item gives no width; in that case this value is also added
     * to pageWidth.
     */
    protected static final int DEFAULT_COLUNM_WIDTH = 150;
    
    private String fontName;
    private int fontSize;
    
    /**
     * These styles are null until initSettings runs; generate passes them to the title and columns
     * as they are.
     */
    protected StyleBuilder titleStyleBuilder;
    protected StyleBuilder gridColumnTitleStyleBuilder;
    protected StyleBuilder gridColumnStyleLeftAlignmentBuilder;
    private StyleBuilder gridColumnStyleRightAlignmentBuilder;
    
    /**
     * Sum of the fixed widths of the columns added by the last generate call; only the XLSX export
     * reads it, as the page width. Example: widths 100, unset and 80 give 100 + 150 + 80 = 330.
     */
    protected int pageWidth;

    /**
     * Reads getFontName and getFontSize, so the setters must run first. The title font is bold and
     * two points larger, and the column titles are bold and centred on light grey. The
     * right-aligned cell style uses the left-aligned one as its parent and only changes the
     * alignment.
     */
    protected void initSettings() {
        titleStyleBuilder = stl.style(stl.font(getFontName(), true, false, getFontSize() + 2));
        gridColumnTitleStyleBuilder = stl.style(
                stl.font(getFontName(), true, false, getFontSize())).setBackgroundColor(Color.LIGHT_GRAY).setHorizontalAlignment(HorizontalAlignment.CENTER);
        gridColumnStyleLeftAlignmentBuilder = stl.style(
                stl.font(getFontName(), false, false, getFontSize()));
        gridColumnStyleRightAlignmentBuilder = stl.style(
                gridColumnStyleLeftAlignmentBuilder).setHorizontalAlignment(HorizontalAlignment.RIGHT);
    }
    
    /**
     * Fails fast on a null grid; title and exportType are not checked here, and a null exportType
     * fails later at the switch in exportToFile with a NullPointerException. The returned file is
     * a temporary file that this class does not delete.
     */
    public File generate(IMGrid grid, String title, GridExportType exportType) {
        Preconditions.checkNotNull(grid);

        // Everything below, the columns and the data source alike, reads the grid returned by
        // copyForExport rather than the grid passed in.
        final IMGrid exportGrid = grid.copyForExport();

        reportBuilder = DynamicReports.report();
        reportBuilder.setDataSource(new JRGridDataSource(exportGrid));

        reportBuilder.title(Components.text(title).setStyle(titleStyleBuilder)
        );

        // With no rows, the title and column headers still print and only the detail band is
        // empty.
        reportBuilder.setWhenNoDataType(WhenNoDataType.ALL_SECTIONS_NO_DETAIL);
        reportBuilder.setPageFormat(PageType.A4, PageOrientation.LANDSCAPE);

        reportBuilder.setPageMargin(margin().setLeft(LEFT_MARGIN).setRight(RIGHT_MARGIN).setTop(TOP_MARGIN).setBottom(BOTTOM_MARGIN));
        // Reset here because the field otherwise keeps the previous call's sum.
        pageWidth = 0;
        if (exportGrid.getHeaderItemIds() != null) {
            for (String itemId : exportGrid.getHeaderItemIds()) {
                final IHeaderItem item = exportGrid.getHeaderItem(itemId);
                // Every listed id must resolve to a header item; otherwise the export stops with a
                // NullPointerException.
                Preconditions.checkNotNull(item);

                // The field name is the header item id, and JRGridDataSource.getFieldValue looks
                // the header item up by this name, so the two must match. Every value is typed as
                // String.
                final TextColumnBuilder<String> column = col.column(item.getTitle().getTranslation(), item.getId(), String.class);
                // Every format except XLSX lets rows grow to fit long text.
                column.setStretchWithOverflow(isStretchWithOverflow(exportType));
                column.setTitleStyle(gridColumnTitleStyleBuilder);
                // Number columns are right-aligned and all other columns are left-aligned.
                column.setStyle(item.getDataPresentation() instanceof NumberColumnDataPresentation ? gridColumnStyleRightAlignmentBuilder : gridColumnStyleLeftAlignmentBuilder);
                int columnWidth = item.getWidth() == null ? DEFAULT_COLUNM_WIDTH : item.getWidth();
                column.setFixedWidth(columnWidth);
                reportBuilder.addColumn(column);

                pageWidth += columnWidth;
            }
        }
        // Reached only after all columns are added, because the exporters render the builder as it
        // stands at that point.
        return export(exportType);
    }
    
    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
    
    /**
     * False only for XLSX; a null type counts as not XLSX.
     */
    protected boolean isStretchWithOverflow(GridExportType exportType) {
        return !GridExportType.XLSX.equals(exportType);
    }

    /**
     * Uses the prefix "export" with a null suffix, which File.createTempFile turns into ".tmp", so
     * the name does not carry the format's extension. An IOException is wrapped in
     * InfrastructureException.
     */
    protected File getTemporaryFile() {
        try {
            return File.createTempFile(FILE_NAME_PREFIX, null);
        } catch (IOException e) {
            throw new InfrastructureException(e);
        }
    }

    /**
     * Sets the value behind getDisplayLocalCount to 1000000 for the duration of the export;
     * afterExport removes it.
     */
    private void beforeExport() {
        AbstractListReferencingDataSourceColumn.getDisplayLocalCount().set(1000000);
    }

    private void afterExport() {
        AbstractListReferencingDataSourceColumn.getDisplayLocalCount().remove();
    }

    /**
     * The finally block runs afterExport even when writing throws, so the value set by
     * beforeExport never outlives this call.
     */
    private File export(GridExportType exportType) {
        try {
            beforeExport();

            return exportToFile(exportType);
        } finally {
            afterExport();
        }
    }

    private File exportToFile(
            GridExportType exportType) {
        // Created before the switch, so the file exists even if the default branch throws.
        File tempFile = getTemporaryFile();

        switch (exportType) {
            case PDF:
                exportToPDF(tempFile);
                break;
            case XLSX:
                exportToXLSX(tempFile);
                break;
            case RTF:
                exportToRTF(tempFile);
                break;
            case DOCX:
                exportToDOCX(tempFile);
                break;
            case HTML:
                exportToHTML(tempFile);
                break;
            case CSV:
                exportToCSV(tempFile);
                break;
            case TXT:
                exportToTXT(tempFile);
                break;
            // Reached only by a GridExportType constant without a case here; all seven current
            // constants have one.
            default:
                throw new BusinessException(new TranslatableLabel("Unknown export format", false));
        }
        return tempFile;
    }

    /**
     * Every exporter method has the same shape: build the exporter for the file, render the report
     * into it, and wrap DRException in InfrastructureException.
     */
    private void exportToPDF(File tempFile) {
        JasperPdfExporterBuilder exporterBuilder = export.pdfExporter(tempFile);
        try {
            reportBuilder.toPdf(exporterBuilder);
        } catch (DRException e) {
            throw new InfrastructureException(e);
        }
    }

    private void exportToXLSX(File tempFile) {
        // Replaces the A4 landscape layout set by generate: the page is as wide as the summed
        // column widths and keeps A4 height, so every column fits on one page width.
        reportBuilder.setPageFormat(pageWidth, PageType.A4.getHeight(), PageOrientation.PORTRAIT);
        // Side and bottom margins go to zero, while the top keeps TOP_MARGIN.
        reportBuilder.setPageMargin(margin().setLeft(0).setRight(0).setTop(TOP_MARGIN).setBottom(0));
        // With pagination ignored, the whole grid comes out as one continuous page.
        reportBuilder.setIgnorePagination(true);
        // JasperReports property that keeps the full cell text in the printed output; XLSX columns
        // do not stretch (see isStretchWithOverflow).
        reportBuilder.addProperty("net.sf.jasperreports.print.keep.full.text", "true");

        JasperXlsxExporterBuilder exporterBuilder = export.xlsxExporter(tempFile);
        // Cells get no forced white page background.
        exporterBuilder.setWhitePageBackground(false);
        try {
            reportBuilder.toXlsx(exporterBuilder);
        } catch (DRException e) {
            throw new InfrastructureException(e);
        }

        // Must run after the exporter has finished writing, because it reopens and rewrites the
        // same file.
        removeFieldsFromXLSX(tempFile);
    }

    private void exportToRTF(File tempFile) {
        JasperRtfExporterBuilder exporterBuilder = export.rtfExporter(tempFile);
        try {
            reportBuilder.toRtf(exporterBuilder);
        } catch (DRException e) {
            throw new InfrastructureException(e);
        }
    }

    private void exportToDOCX(File tempFile) {
        JasperDocxExporterBuilder exporterBuilder = export.docxExporter(tempFile);
        try {
            reportBuilder.toDocx(exporterBuilder);
        } catch (DRException e) {
            throw new InfrastructureException(e);
        }
    }

    private void exportToHTML(File tempFile) {
        JasperHtmlExporterBuilder exporterBuilder = export.htmlExporter(tempFile);
        try {
            reportBuilder.toHtml(exporterBuilder);
        } catch (DRException e) {
            throw new InfrastructureException(e);
        }
    }

    private void exportToCSV(File tempFile) {
        JasperCsvExporterBuilder exporterBuilder = export.csvExporter(tempFile);
        try {
            reportBuilder.toCsv(exporterBuilder);
        } catch (DRException e) {
            throw new InfrastructureException(e);
        }
    }

    private void exportToTXT(File tempFile) {
        JasperTextExporterBuilder exporterBuilder = export.textExporter(tempFile);
        try {
            reportBuilder.toText(exporterBuilder);
        } catch (DRException e) {
            throw new InfrastructureException(e);
        }
    }

    /**
     * Reopens the written workbook with Apache POI and changes only the first sheet. It zeroes
     * that sheet's page margins and header/footer margins, sets the print scale to 95 percent, and
     * writes the result over the same file. An IOException from reading, writing or closing
     * becomes an InfrastructureException.
     */
    protected void removeFieldsFromXLSX(File xlsxFile) {
        try {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = new FileInputStream(xlsxFile);
                XSSFWorkbook wb = new XSSFWorkbook(is);
                XSSFSheet sheet = wb.getSheetAt(0);

                sheet.setMargin(XSSFSheet.BottomMargin, 0);
                sheet.setMargin(XSSFSheet.LeftMargin, 0);
                sheet.setMargin(XSSFSheet.RightMargin, 0);
                sheet.setMargin(XSSFSheet.TopMargin, 0);
                sheet.getPrintSetup().setHeaderMargin(0);
                sheet.getPrintSetup().setFooterMargin(0);
                sheet.getPrintSetup().setScale((short) 95);

                os = new FileOutputStream(xlsxFile);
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
            throw new InfrastructureException(e);
        }
    }
    private static final String FILE_NAME_PREFIX = "export";

}
