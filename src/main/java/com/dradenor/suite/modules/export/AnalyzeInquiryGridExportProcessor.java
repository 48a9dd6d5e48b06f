/*
 * Produces a grid export workbook that adds one extra sheet per complex-question column. The
 * superclass first writes the ordinary export. When any visible column is a complex answer column,
 * the mandatory columns' values for every grid row are read into a map ordered by row position and
 * keyed with the entity id. Those ids are written to the TEMP_TRANSACTIONAL_ID table. A
 * concatenated report with one sheet per complex question is then exported to a separate XLSX
 * file, its sheets are copied into the first workbook, and the table is emptied again.
 * columnsMandatoryToExport and the inherited pageWidth are shared state touched while each sheet
 * is built.
 */
package com.dradenor.suite.modules.export;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.business.UnexpectedBusinessException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.translation.provider.TranslationProvider;
import com.dradenor.suite.modules.qlf.domain.process.grid.column.QLFAnswerGridColumnUtil;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.services.impl.ComplexTypeServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.QLFAnswerServiceImpl;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IGridCell;
import com.dradenor.suite.view.model.components.grid.IGridRow;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.Resource;

import net.sf.dynamicreports.jasper.builder.JasperConcatenatedReportBuilder;
import net.sf.dynamicreports.jasper.builder.JasperReportBuilder;
import net.sf.dynamicreports.jasper.builder.export.JasperXlsxExporterBuilder;
import net.sf.dynamicreports.report.builder.DynamicReports;
import net.sf.dynamicreports.report.builder.column.TextColumnBuilder;
import net.sf.dynamicreports.report.builder.component.Components;
import net.sf.dynamicreports.report.constant.PageOrientation;
import net.sf.dynamicreports.report.constant.PageType;
import net.sf.dynamicreports.report.constant.WhenNoDataType;
import net.sf.dynamicreports.report.exception.DRException;

import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class AnalyzeInquiryGridExportProcessor extends GridExportProcessor {
    public final static String FORK_DESCRIPTION_KEY = "qlfAnalyzeExportFork";
    private SheetCopyUtil copyUtil;
    @Autowired
    @Resource(name = "qlfAnswerService")
    private QLFAnswerServiceImpl answerService;
    @Autowired
    @Resource(name = "qlfComplexTypeService")
    private ComplexTypeServiceImpl complexTypeService;
    /**
     * Columns shown ahead of the constituent columns on every complex sheet, and the only columns
     * whose values are read from the grid for each row; the sort column is added to this list
     * temporarily while the row model is built.
     */
    private ArrayList<IDSGridColumn> columnsMandatoryToExport = new ArrayList<IDSGridColumn>();
    @Operator(QLFQuestionPointer.class)
    private Loader questionPointerLoader;
    @Autowired
    TranslationProvider translationProvider;
    @Autowired
    private HibernateTemplate hibernateTemplate;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    QLFComplexQuestionUtil qlfComplexQuestionUtil;

    @Override
    protected void initSettings() {
        super.initSettings();
    }

    /**
     * Stores the caller's list reference itself, so the temporary add and remove of the sort
     * column in generateNonComplexColumnsModel happen on the caller's list.
     */
    public void setColumnsMandatoryToExport(final ArrayList columnsMandatoryToExport) {
        this.columnsMandatoryToExport = columnsMandatoryToExport;
    }

    @Override
    @Transactional(readOnly = true)
    public File generate(IMGrid grid, String title, GridExportType exportType) {
       return generateWithComplexSheets(grid, title, exportType);
    }

    /**
     * Empties the table first so only this export's ids remain, then inserts one row per entity id
     * in a single JDBC batch sized to the number of ids; ids are inserted in the map's key order,
     * which is grid row order.
     */
    private void prepareTemporalInquiryIds(final Set<OrderableId> orderableIdentifiers) {
        cleanTemporalInquiryIds();
        final List<OrderableId> orderableIdsList = new ArrayList<OrderableId>(orderableIdentifiers);

        jdbcTemplate.batchUpdate("INSERT INTO TEMP_TRANSACTIONAL_ID(ID) values(?)", new BatchPreparedStatementSetter() {
            public void setValues(PreparedStatement preparedStatement, int i) throws SQLException {
                preparedStatement.setLong(1, orderableIdsList.get(i).getObjectId());
            }

            public int getBatchSize() {
                return orderableIdsList.size();
            }
        });
    }

    private void cleanTemporalInquiryIds() {
        jdbcTemplate.execute("DELETE FROM TEMP_TRANSACTIONAL_ID");
    }

    /**
     * Builds the row model from a refreshed export copy of the grid whose visible columns are only
     * the mandatory ones. Any failure becomes UnexpectedBusinessException, and the finally block
     * restores the grid's visible columns and removes an added sort column, so the displayed grid
     * and the mandatory list end up as they started.
     */
    private TreeMap<OrderableId, ArrayList<String>> generateNonComplexColumnsModel(DSGrid grid) {
        TreeMap<OrderableId, ArrayList<String>> filteredInquiriesDataModel = new TreeMap<OrderableId, ArrayList<String>>();
        final List originalVisibleColumns = grid.getVisibleColumns();
        final IDSGridColumn sortableColumn = grid.getOrder().getGridColumn();
        boolean sortableColumnWasAdded = false;
        // The grid's current sort column is made visible in the copy too; add appends it at the
        // end of the list, which is why generateModelFromGrid drops the last cell when this flag
        // is true.
        if (!columnsMandatoryToExport.contains(sortableColumn)) {
            sortableColumnWasAdded = columnsMandatoryToExport.add(sortableColumn);
        }
        grid.setVisibleColumns(columnsMandatoryToExport);
        try {
            IMGrid imGrid = grid.copyForExport();
            imGrid.refresh();
            filteredInquiriesDataModel = generateModelFromGrid(imGrid, sortableColumnWasAdded);
        } catch (Exception e) {
            throw new UnexpectedBusinessException();
        } finally {
            grid.setVisibleColumns(originalVisibleColumns);
            if (sortableColumnWasAdded) {
                columnsMandatoryToExport.remove(sortableColumn);
            }
        }
        return filteredInquiriesDataModel;
    }

    /**
     * Each row's object must be an IdEntity. Its id plus a running row number form the key, and
     * because the TreeMap compares only the row number it iterates in grid row order. Example:
     * rows for entities 42 and 7 give keys (0, 42) and (1, 7), so 42 stays first. Cell values are
     * stored as their toString text.
     */
    private TreeMap<OrderableId, ArrayList<String>> generateModelFromGrid(IGrid grid, boolean sortableColumnWasAdded) {
        Integer rowNumber = 0;
        final TreeMap<OrderableId, ArrayList<String>> result = new TreeMap<OrderableId, ArrayList<String>>();
        for (IGridRow curRow : grid.getRows()) {
            Long domainObjectId = ((IdEntity) curRow.getObject()).getId();
            final ArrayList<String> cells = new ArrayList<String>();
            for (IGridCell curCell : curRow.getCells()) {
                cells.add(curCell.getObject().toString());
            }
            // the sort column was appended only for ordering, drop its cell
            if (sortableColumnWasAdded) {
                cells.remove(cells.size() - 1);
            }
            result.put(new OrderableId(rowNumber++, domainObjectId), cells);
        }
        return result;
    }


    /**
     * Complex answer columns are recognised only by the substring complexAnswerColumn in their
     * identifier; the result keeps visible-column order, which becomes the sheet order.
     */
    private ArrayList<IDSGridColumn> findComplexQuestionsColumns(final DSGrid grid) {
        final ArrayList<IDSGridColumn> result = new ArrayList<IDSGridColumn>();
        for (IDSGridColumn currentColumn : grid.getVisibleColumns()) {
            if (currentColumn.getColumnIdentifier().contains("complexAnswerColumn")) {
                result.add(currentColumn);
            }
        }
        return result;
    }

    /**
     * Builds one report per complex column and concatenates them; sheetTitles is filled in the
     * same loop, so its order matches the reports when exportToXLSX applies them as sheet names.
     */
    private File generateSubreports(final TreeMap<OrderableId, ArrayList<String>> filteredInquiriesDataModel, final ArrayList<IDSGridColumn> complexQuestionColumns) {
        final JasperConcatenatedReportBuilder concatenatedReportBuilder = DynamicReports.concatenatedReport();
        final ArrayList<JasperReportBuilder> sheetReportBuilders = new ArrayList<JasperReportBuilder>(complexQuestionColumns.size());
        final ArrayList<String> sheetTitles = new ArrayList<String>(complexQuestionColumns.size());
        for (IDSGridColumn curComplexQuestionColumn : complexQuestionColumns) {
            final JasperReportBuilder sheetReportBuilder = DynamicReports.report();
            // Column names are consecutive index strings across mandatory and constituent columns.
            // For example, two mandatory columns give fields "0" and "1", and constituents start
            // at "2"; ComplexColumnsGridDataSource reads a row's cell by that index.
            int columnsCounter = 0;
            // pageWidth is reset for each sheet because setupColumnStyle adds 150 for every column
            // and setupSheetFormatting uses the sum as the page width.
            pageWidth = 0;
            // generating common columns
            if (!columnsMandatoryToExport.isEmpty()) {
                columnsCounter = generateMandatoryColumns(sheetReportBuilder, columnsCounter);
            }
            // loading complex question
            final QLFComplexQuestion question = loadComplexQuestion(curComplexQuestionColumn);
            // generating sheet title
            processSheetName(sheetTitles, sheetReportBuilder, question);
            // generating constituent columns
            final ComplexType complexTypeLastReleased = question.getComplexType();
            // Constituent columns follow the question's current complex type; the same type
            // decides below which inquiries' answers fit this sheet.
            columnsCounter = generateConstituentColumns(sheetReportBuilder, columnsCounter, complexTypeLastReleased);
            // generating needed model for current sheet
            final ArrayList<ArrayList<String>> finalDataSource = prepareDatasourceForSheet(filteredInquiriesDataModel, complexTypeLastReleased, question);
            sheetReportBuilder.setDataSource(new ComplexColumnsGridDataSource(finalDataSource));
            setupSheetFormatting(sheetReportBuilder);
            sheetReportBuilders.add(sheetReportBuilder);
        }
        concatenatedReportBuilder.setContinuousPageNumbering(false);
        concatenatedReportBuilder.concatenate(sheetReportBuilders.toArray(new JasperReportBuilder[sheetReportBuilders.size()]));
        return exportToXLSX(concatenatedReportBuilder, sheetTitles);
    }

    private QLFComplexQuestion loadComplexQuestion(final IDSGridColumn curComplexQuestionColumn) {
        // The column's dynamic data must be a numeric string holding a QLFQuestionPointer id,
        // otherwise new Long throws NumberFormatException; the pointed question must be a
        // QLFComplexQuestion or the cast fails.
        return (QLFComplexQuestion) ((QLFQuestionPointer) questionPointerLoader.load(new Long(curComplexQuestionColumn.getDynamicData()))).getQuestion();
    }

    private void processSheetName(final ArrayList<String> sheetTitles, final JasperReportBuilder sheetReportBuilder, final QLFComplexQuestion question) {
        final String questionName = question.getName().getTranslation();
        sheetReportBuilder.title(Components.text(questionName).setStyle(titleStyleBuilder));
        sheetTitles.add(generateSafeSheetName(questionName));
    }

    /**
     * Colons are removed first, then POI's createSafeSheetName replaces other characters Excel
     * forbids and shortens the name to 31 characters; e.g. "Risk: Level" becomes "Risk Level"
     * rather than having a space put in place of the colon.
     */
    private String generateSafeSheetName(final String questionName) {
        final String safeSheetName = questionName.replace(":", "");
        return WorkbookUtil.createSafeSheetName(safeSheetName);
    }

    private int generateConstituentColumns(final JasperReportBuilder sheetReportBuilder, int columnsCounter, final ComplexType complexTypeLastReleased) {
        // Follows the sorted constituent order so field indexes continue from the mandatory
        // columns; returns the next free index.
        for (Constituent constituent : complexTypeLastReleased.getSortedConstituents()) {
            final TextColumnBuilder<String> column = DynamicReports.col
                    .column(constituent.getTitle().getTranslation(), columnsCounter++ + "", String.class);
            setupColumnStyle(sheetReportBuilder, column);
        }
        return columnsCounter;
    }

    private int generateMandatoryColumns(final JasperReportBuilder sheetReportBuilder, int columnsCounter) {
        for (IDSGridColumn curColumn : columnsMandatoryToExport) {
            final TextColumnBuilder<String> column = DynamicReports.col
                    .column(getTitleForColumn(curColumn), columnsCounter++ + "", String.class);
            setupColumnStyle(sheetReportBuilder, column);
        }
        return columnsCounter;
    }


    private String getTitleForColumn(final IDSGridColumn column) {
        // Example: identifier inquiry#status gives the key tableColumn.inquiry.status.
        final String translationKey = new StringBuilder("tableColumn.").append(column.getColumnIdentifier().replace("#", ".")).toString();
        return translationProvider.getTranslation(translationKey);
    }

    private void setupColumnStyle(final JasperReportBuilder sheetReportBuilder, final TextColumnBuilder<String> column) {
        // Every column gets a fixed width of 150 with no stretching, and the same 150 is added to
        // pageWidth, so three mandatory plus four constituent columns make a 1050-wide page.
        column.setStretchWithOverflow(false);
        column.setTitleStyle(gridColumnTitleStyleBuilder);
        column.setStyle(gridColumnStyleLeftAlignmentBuilder);
        column.setFixedWidth(150);
        sheetReportBuilder.addColumn(column);
        pageWidth += 150;
    }

    private void setupSheetFormatting(final JasperReportBuilder sheetReportBuilder) {
        // With an empty data source the title and column headers still print, so a question with
        // no matching answers still yields a sheet with its headers.
        sheetReportBuilder.setWhenNoDataType(WhenNoDataType.ALL_SECTIONS_NO_DETAIL);
        sheetReportBuilder.setPageFormat(PageType.A4, PageOrientation.LANDSCAPE);
        sheetReportBuilder.setPageMargin(DynamicReports.margin().setLeft(20).setRight(20).setTop(20).setBottom(20));
        // These later calls set page size and margins again, so the page is pageWidth wide at A4
        // height with no side margins, matching the total column width; pagination is then turned
        // off so a sheet's rows stay on one page.
        sheetReportBuilder.setPageFormat(pageWidth, PageType.A4.getHeight(), PageOrientation.PORTRAIT);
        sheetReportBuilder.setPageMargin(DynamicReports.margin().setLeft(0).setRight(0).setTop(20).setBottom(0));
        sheetReportBuilder.setIgnorePagination(true);
        // Keeps the full cell text in the printed report even where it does not fit the fixed
        // column width.
        sheetReportBuilder.addProperty("net.sf.jasperreports.print.keep.full.text", "true");
    }

    /**
     * Walks inquiries in grid row order and adds rows only for an inquiry that has answers and a
     * known complex type version that complexTypesMatchForPrefill accepts against the question's
     * current type; other inquiries get no rows on this sheet. The answer collection is copied
     * into a new list before it is handed on.
     */
    private ArrayList<ArrayList<String>> prepareDatasourceForSheet(final TreeMap<OrderableId, ArrayList<String>> filteredInquiriesDataModel, final ComplexType complexTypeLastReleased, final QLFComplexQuestion question) {
        final ArrayList<ArrayList<String>> finalDataSource = new ArrayList<ArrayList<String>>();
        final Map ratingIdAnswerMap = QLFAnswerGridColumnUtil.prepareAnswers(hibernateTemplate, question);
        final Map<Long, ComplexType> ratingIdComplexTypeMap = QLFAnswerGridColumnUtil.prepareExportComplexTypesOnDate(hibernateTemplate, question);
        for (OrderableId curOrderableId : filteredInquiriesDataModel.keySet()) {
            final Long curInquiryId = curOrderableId.getObjectId();
            final ComplexType complexTypeCurrentVersion = ratingIdComplexTypeMap.get(curInquiryId);
            if (ratingIdAnswerMap.containsKey(curInquiryId) && complexTypeCurrentVersion != null && qlfComplexQuestionUtil.complexTypesMatchForPrefill(complexTypeLastReleased, complexTypeCurrentVersion)) {
                final List answers = new ArrayList((Collection) ratingIdAnswerMap.get(curInquiryId));
                finalDataSource.addAll(qlfComplexQuestionUtil.generateComplexAnswersModelForInqiury(filteredInquiriesDataModel, curInquiryId, answers, complexTypeCurrentVersion.getConstituents().size()));
            }
        }
        return finalDataSource;

    }

    /**
     * One page per sheet turns each concatenated report into its own sheet, named in the order of
     * columnTitles; a DRException from the export is wrapped as InfrastructureException.
     */
    private File exportToXLSX(final JasperConcatenatedReportBuilder concatenatedReportBuilder, final ArrayList<String> columnTitles) {
        final File tempFile = getTemporaryFile();
        final JasperXlsxExporterBuilder exporterBuilder = DynamicReports.export.xlsxExporter(tempFile);
        exporterBuilder.setWhitePageBackground(false);
        exporterBuilder.setOnePagePerSheet(true);
        exporterBuilder.addSheetName(columnTitles.toArray(new String[columnTitles.size()]));
        try {
            concatenatedReportBuilder.toXlsx(exporterBuilder);
        } catch (DRException e) {
            throw new InfrastructureException(e);
        }
        removeFieldsFromXLSX(tempFile);
        return tempFile;
    }

    /**
     * Both files are parsed into workbooks before firstSheet is reopened for writing, and each
     * generated sheet is recreated under its own name at the end of the target and filled by
     * SheetCopyUtil. Streams are closed in finally, and an IOException becomes a BusinessException
     * carrying its message.
     */
    private File mergeReports(File firstSheet, File complexSheets) {
        try {
            InputStream firstSheetIS = null;
            InputStream complexSheetsIS = null;
            OutputStream outputStream = null;
            try {
                firstSheetIS = new FileInputStream(firstSheet);
                complexSheetsIS = new FileInputStream(complexSheets);
                XSSFWorkbook wbTarget = new XSSFWorkbook(firstSheetIS);
                XSSFWorkbook wbSheets = new XSSFWorkbook(complexSheetsIS);
                for (int i = 0; i < wbSheets.getNumberOfSheets(); i++) {
                    XSSFSheet sheetFrom = wbSheets.getSheetAt(i);
                    XSSFSheet sheetInto = wbTarget.createSheet(sheetFrom.getSheetName());
                    SheetCopyUtil.copySheets(sheetInto, sheetFrom);
                }
                outputStream = new FileOutputStream(firstSheet);
                wbTarget.write(outputStream);
                return firstSheet;
            } finally {
                if (firstSheetIS != null) {
                    firstSheetIS.close();
                }
                if (complexSheetsIS != null) {
                    complexSheetsIS.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            throw new BusinessException(new TranslatableLabel(e.getMessage(), false));
        }
    }

    /**
     * The base export is returned unchanged when no complex columns are visible or the row model
     * is empty; otherwise the complex sheets are added to that same file. Temporary ids are
     * inserted before the sheets are built and deleted after the merge. The grid must be a DSGrid
     * for the casts to succeed.
     */
    final File generateWithComplexSheets(IMGrid grid, String title, GridExportType exportType) {
        File firstSheet = super.generate(grid, title, exportType);
        ArrayList<IDSGridColumn> complexQuestionColumns = findComplexQuestionsColumns((DSGrid) grid);
        if (!complexQuestionColumns.isEmpty()) {
            TreeMap<OrderableId, ArrayList<String>> filteredInquiriesDataModel = generateNonComplexColumnsModel((DSGrid) grid);
            if (!filteredInquiriesDataModel.isEmpty()) {
                prepareTemporalInquiryIds(filteredInquiriesDataModel.keySet());
                File sheetsXSL = generateSubreports(filteredInquiriesDataModel, complexQuestionColumns);
                firstSheet = mergeReports(firstSheet, sheetsXSL);
                cleanTemporalInquiryIds();
            }
        }
        return firstSheet;
    }

}
