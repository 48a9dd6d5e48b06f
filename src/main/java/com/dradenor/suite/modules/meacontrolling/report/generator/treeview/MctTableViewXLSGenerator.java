/*
 * Writes a tree of projects, measures and activities into a one-sheet XLS workbook built in code,
 * with no template. generateReport casts the data, creates a temporary file and calls writeReport.
 * writeReport sets column widths, builds four cell styles, then walks the tree top-down.
 * insertHeader and insertRow place each header or value row at a growing row index, indented one
 * column per tree level. The workbook, sheet and styles live in fields that writeReport sets and
 * the insert helpers read, so those helpers work only during a writeReport call.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.treeview;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.modules.meacontrolling.report.generator.treeview.data.MctTableViewReportData;
import com.dradenor.suite.modules.meacontrolling.report.generator.treeview.data.MctTableViewReportDataNode;
import com.dradenor.suite.modules.report.generate.generator.AbstractReportGenerator;
import com.dradenor.suite.modules.report.generate.generator.POIManipulateXls;
import com.dradenor.suite.modules.report.generate.generator.ReportGenerator;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;

public class MctTableViewXLSGenerator extends
		AbstractReportGenerator<MctTableViewReportData> {

	/**
	 * POI measures column width in 1/256 of a character, so 256 * 33 = 8448 units fits about 33
	 * characters.
	 */
	static final int DEFAULT_COLUNM_WIDTH = 256 * 33; // 33 chars
	/**
	 * Serves both as the returned file name and as the sheet name.
	 */
	static final String REPORT_FILE_NAME = "Table view";
	private static final short HEADER_FONT_SIZE = 10;
	private static final short CELL_FONT_SIZE = 10;
	private CellStyle styleHeader;
	private CellStyle styleCell;
	private CellStyle styleFirstCell;
	private CellStyle styleLastCell;
	private POIManipulateXls doc;
	private HSSFSheet sheet;

	@Override
	protected Collection getData() {
		// Returns null when no report data has been set, instead of reading from a missing object.
		if (getGeneratorReportData() == null) {
			return null;
		}
		return getGeneratorReportData().getDetailCollection();
	}

	@Override
	protected void prepareReport() {
	}

	@Override
	protected Map initParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		return parameters;
	}

	@Override
	protected String getTemplateFileName() {
		return null;
	}

	@Override
	public String getFileName() {
		return REPORT_FILE_NAME;
	}

	@Override
	public File generateReport(Object generatorReportData, ReportGenerator.ExportType exportType, boolean showPreviewMode) {
		assert generatorReportData != null;
		assert exportType != null;
		// The assertions only run when assertions are enabled. Any exception from building or
		// writing the workbook is rethrown wrapped in an InfrastructureException; on success the
		// caller gets the temporary file.
		MctTableViewReportData reportData = (MctTableViewReportData) generatorReportData;
		File report = getTemporaryFile();
		try {
			writeReport(reportData, report);
		} catch (Exception e) {
			throw new InfrastructureException(e);
		}
		return report;
	}

	public void writeReport(MctTableViewReportData reportData, File report) throws Exception {
		doc = new POIManipulateXls();
		doc.createWorkbook();
		doc.createSheet(MctTableViewXLSGenerator.REPORT_FILE_NAME);
		sheet = doc.getSheet();
		// set colunm with
		for (int columnIndex = 0; columnIndex < reportData.getNumOfColumns(); columnIndex++) {
			sheet.setColumnWidth(columnIndex, MctTableViewXLSGenerator.DEFAULT_COLUNM_WIDTH);
		}

		// define cell font
		HSSFFont fontHeader = doc.getFont("Arial", HEADER_FONT_SIZE, HSSFFont.BOLDWEIGHT_BOLD);
		HSSFFont fontData = doc.getFont("Arial", CELL_FONT_SIZE, HSSFFont.BOLDWEIGHT_NORMAL);
		// define style
		styleHeader = doc.getWorkbook().createCellStyle();
		styleHeader.setWrapText(true);
		styleHeader.setVerticalAlignment(HSSFCellStyle.VERTICAL_BOTTOM);
		styleHeader.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		styleHeader.setFont(fontHeader);
		styleHeader.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
		styleHeader.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

		styleCell = doc.getWorkbook().createCellStyle();
		styleCell.setWrapText(true);
		styleCell.setVerticalAlignment(HSSFCellStyle.VERTICAL_BOTTOM);
		styleCell.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		styleCell.setFont(fontData);
		styleCell.setBorderBottom(HSSFCellStyle.BORDER_MEDIUM);
		styleCell.setBorderTop(HSSFCellStyle.BORDER_MEDIUM);

		// The first and last cell styles copy the plain cell style and add a left or a right
		// border. A value row is thus boxed in: every cell has top and bottom borders, and only
		// the end cells have side borders.
		styleFirstCell = doc.getWorkbook().createCellStyle();
		styleFirstCell.cloneStyleFrom(styleCell);
		styleFirstCell.setBorderLeft(HSSFCellStyle.BORDER_MEDIUM);

		styleLastCell = doc.getWorkbook().createCellStyle();
		styleLastCell.cloneStyleFrom(styleCell);
		styleLastCell.setBorderRight(HSSFCellStyle.BORDER_MEDIUM);

		// Projects start in column 0, measures in column 1 and activities in column 2; yIndex is
		// the next free row.
		short xStartProjectIndex = 0;
		short xStartMeasureIndex = 1;
		short xStartActivityIndex = 2;
		short yIndex = 0;

		List<String> headersProject = reportData.getHeaders(1);
		List<String> headersMeasure = reportData.getHeaders(2);
		List<String> headersActivity = reportData.getHeaders(3);

		// Trace for one project with one measure that has two activities: project header in row 0,
		// project in row 1, measure header in row 2, measure in row 3, activity header in row 4,
		// activities in rows 5 and 6. The next project starts at row 7.
		for (MctTableViewReportDataNode nodeProject : reportData.getNodes()) {
			insertHeader(xStartProjectIndex, yIndex, headersProject);
			yIndex++;

			List<String> rowProject = nodeProject.getNodeRow();
			insertRow(xStartProjectIndex, yIndex, rowProject);
			yIndex++;

			// A measure header is repeated above every measure row. Activities share one header
			// per measure, written only when the measure has at least one activity.
			if (nodeProject.getChildren().size() > 0) {
				for (MctTableViewReportDataNode nodeMeasure : nodeProject.getChildren()) {
					insertHeader(xStartMeasureIndex, yIndex, headersMeasure);
					yIndex++;

					List<String> rowMeasure = nodeMeasure.getNodeRow();
					insertRow(xStartMeasureIndex, yIndex, rowMeasure);
					yIndex++;

					if (nodeMeasure.getChildren().size() > 0) {
						insertHeader(xStartActivityIndex, yIndex, headersActivity);
						yIndex++;

						for (MctTableViewReportDataNode nodeActivity : nodeMeasure.getChildren()) {
							List<String> rowActivity = nodeActivity.getNodeRow();
							insertRow(xStartActivityIndex, yIndex, rowActivity);
							yIndex++;
						}
					}
				}
			}
		}
		// outline summary rows above their details
		doc.getWorkbook().getSheetAt(0).setRowSumsBelow(false);
		doc.writeWorkbook(report);
	}

	private void insertHeader(short xCoord, int yCoord, List<String> headers) {
		HSSFRow row = sheet.createRow(yCoord);
		short headerColIndex = xCoord;
		// Writes header i into column xCoord + i of a newly created row, using the grey, bold
		// header style.
		for (short dataIndex = 0; headerColIndex < headers.size() + xCoord; headerColIndex++, dataIndex++) {
			String header = headers.get(dataIndex);
			HSSFCell cellHeader = row.createCell(headerColIndex);
			doc.getCell(yCoord, headerColIndex);
			cellHeader.setCellStyle(styleHeader);
			cellHeader.setCellValue(header);
		}
	}

	private void insertRow(short xCoord, int yCoord, List<String> headers) {
		HSSFRow row = sheet.createRow(yCoord);
		short headerColIndex = xCoord;
		// Places values in the same columns as insertHeader. For three values starting at column
		// 1, column 1 gets the first-cell style, column 2 the plain style and column 3 the
		// last-cell style.
		for (short dataIndex = 0; headerColIndex < headers.size() + xCoord; headerColIndex++, dataIndex++) {
			String header = headers.get(dataIndex);
			HSSFCell cellHeader = row.createCell(headerColIndex);
			doc.getCell(yCoord, headerColIndex);
			// The first-cell check runs first, so a row with one value gets only the left side
			// border, not the right.
			if (dataIndex == 0) {
				cellHeader.setCellStyle(styleFirstCell);
			} else if (dataIndex == headers.size() - 1) {
				cellHeader.setCellStyle(styleLastCell);
			} else {
				cellHeader.setCellStyle(styleCell);
			}
			cellHeader.setCellValue(header);
		}
	}
}
