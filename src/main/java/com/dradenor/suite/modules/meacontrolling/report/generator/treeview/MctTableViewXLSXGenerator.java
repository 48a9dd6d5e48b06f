/*
 * Builds a single-sheet XLSX workbook with the same project/measure/activity hierarchy, header
 * rows and boxed data rows as the HTML table view. Each level starts one column further right
 * instead of being padded with empty cells, and there is no caption row. writeReport creates the
 * workbook through POIManipulateXlsx and sets column widths, fonts and four cell styles. It then
 * walks the hierarchy while a running row index feeds insertHeader and insertRow. Those helpers
 * read the doc, sheet and style fields, so they only work after writeReport has set them.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.treeview;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.modules.meacontrolling.report.generator.treeview.data.MctTableViewReportData;
import com.dradenor.suite.modules.meacontrolling.report.generator.treeview.data.MctTableViewReportDataNode;
import com.dradenor.suite.modules.report.generate.generator.AbstractReportGenerator;
import com.dradenor.suite.modules.report.generate.generator.POIManipulateXlsx;
import com.dradenor.suite.modules.report.generate.generator.ReportGenerator;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public class MctTableViewXLSXGenerator extends AbstractReportGenerator<MctTableViewReportData> {
	/**
	 * POI measures column width in 1/256 of a character, so 8448 gives columns 33 characters wide.
	 */
	static final int DEFAULT_COLUNM_WIDTH = 8448;
	static final String REPORT_FILE_NAME = "Table view";
	
	private static final short HEADER_FONT_SIZE = (short)10;		
	private static final short CELL_FONT_SIZE = (short)10;
	/**
	 * Rebuilt on every writeReport run. The first-cell and last-cell styles are copies of
	 * styleCell with an added left or right border, and together the three box each data row.
	 */
	private CellStyle styleHeader, styleCell,  styleFirstCell, styleLastCell;
	
	/**
	 * Per-report state replaced by each writeReport run, so one instance cannot build two
	 * workbooks at the same time.
	 */
	private POIManipulateXlsx doc;
	private XSSFSheet sheet;

	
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

        // The cast is outside the try block, so a wrong data type escapes as a ClassCastException
        // rather than an InfrastructureException.
        MctTableViewReportData reportData = (MctTableViewReportData) generatorReportData;

        File report = getTemporaryFile();
		try {
			writeReport(reportData, report);
			return report;
		} catch (Exception e) {
			throw new InfrastructureException(e);
		}
	}
	
	public void writeReport(MctTableViewReportData reportData, File report) throws Exception {
		//Open document
		doc = new POIManipulateXlsx();
	    doc.createWorkbook();
	    doc.createSheet(REPORT_FILE_NAME);
	    sheet = doc.getSheet();

	    //Tune table style
	    for (int columnIndex = 0; columnIndex < reportData.getNumOfColumns(); columnIndex++) {
	    	// Only the first getNumOfColumns columns get the fixed width; later columns keep the
	    	// sheet default.
	    	sheet.setColumnWidth(columnIndex, DEFAULT_COLUNM_WIDTH);
	    }
	    // Both fonts are 10-point Arial; only the weight separates headers from data.
	    XSSFFont fontHeader = doc.getFont( "Arial" , HEADER_FONT_SIZE, Font.BOLDWEIGHT_BOLD );
	    XSSFFont fontData = doc.getFont( "Arial" , CELL_FONT_SIZE, Font.BOLDWEIGHT_NORMAL );

	    //Create style for header
	    styleHeader = doc.getWorkbook().createCellStyle();
	    styleHeader.setWrapText(true);
	    styleHeader.setVerticalAlignment(CellStyle.VERTICAL_BOTTOM);
	    styleHeader.setAlignment(CellStyle.ALIGN_LEFT);
	    styleHeader.setFont(fontHeader);
	    // The grey only shows because the solid fill pattern is set on the next line.
	    styleHeader.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        styleHeader.setFillPattern(CellStyle.SOLID_FOREGROUND);

        //Create style for cells
	    styleCell = doc.getWorkbook().createCellStyle();
	    styleCell.setWrapText(true);
	    styleCell.setVerticalAlignment(CellStyle.VERTICAL_BOTTOM);
	    styleCell.setAlignment(CellStyle.ALIGN_LEFT);
	    styleCell.setFont(fontData);
	    styleCell.setBorderBottom(CellStyle.BORDER_MEDIUM);
	    styleCell.setBorderTop(CellStyle.BORDER_MEDIUM);

	    //Create style for the first cell in row
	    styleFirstCell = doc.getWorkbook().createCellStyle();
	    // Copying the base style carries over its font, wrapping, alignment and top and bottom
	    // borders, so only the added side border differs.
	    styleFirstCell.cloneStyleFrom(styleCell);
	    styleFirstCell.setBorderLeft(CellStyle.BORDER_MEDIUM);
	    
	    //Create style for the last cell in row
	    styleLastCell = doc.getWorkbook().createCellStyle();
	    styleLastCell.cloneStyleFrom(styleCell);	    
	    styleLastCell.setBorderRight(CellStyle.BORDER_MEDIUM);
	    
	    //Hierarchical parameters
		short xStartProjectIndex = 0;
		// Unlike the HTML version, these are the real sheet columns where each level's first cell
		// lands.
		short xStartMeasureIndex = 1;
		short xStartActivityIndex = 2;
		// Current sheet row.
		int yIndex = 0;
		
		//Preparing headers (1 = project, 2 = measure, 3 = activity level)
		List<String> headersProject = reportData.getHeaders(1);
		List<String> headersMeasure = reportData.getHeaders(2);
		List<String> headersActivity = reportData.getHeaders(3);
		
		// yIndex advances by one after every header and data row. Example: a project with one
		// measure holding two activities fills rows 0 to 6: project header, project row, measure
		// header, measure row, activity header and two activities. The next project then starts at
		// row 7.
		for (MctTableViewReportDataNode nodeProject:reportData.getNodes()) {
			insertHeader(xStartProjectIndex, yIndex, headersProject);
			yIndex++;
			List<String> rowProject = nodeProject.getNodeRow();
			insertRow(xStartProjectIndex, yIndex, rowProject);
			yIndex++;

			if (nodeProject.getChildren().size() > 0) {

				for(MctTableViewReportDataNode nodeMeasure:nodeProject.getChildren()) {
					insertHeader(xStartMeasureIndex, yIndex, headersMeasure);
					yIndex++;
					List<String> rowMeasure = nodeMeasure.getNodeRow();
					insertRow(xStartMeasureIndex, yIndex, rowMeasure);
					yIndex++;

					if (nodeMeasure.getChildren().size() > 0) {
						insertHeader(xStartActivityIndex, yIndex, headersActivity);
						yIndex++;

						for(MctTableViewReportDataNode nodeActivity:nodeMeasure.getChildren()) {
							List<String> rowActivity = nodeActivity.getNodeRow();
							insertRow(xStartActivityIndex, yIndex, rowActivity);
							yIndex++;
						}
					}
				}
			}
		}
		
	    //Place group summary rows above their details
	    doc.getWorkbook().getSheetAt(0).setRowSumsBelow(false);

	    //Save the file
	    doc.writeWorkbook(report);
	}
	
	
	/**
	 * Creates sheet row yCoord and writes one bold, grey, wrapped cell per header. dataIndex picks
	 * the list entry while headerColIndex is the sheet column. Example: three measure headers at
	 * xCoord 1 land in columns 1, 2 and 3.
	 */
	private void insertHeader(short xCoord, int yCoord, List<String> headers) {
		XSSFRow row = sheet.createRow(yCoord);		
		short headerColIndex = xCoord;
		short dataIndex = 0;
		while(headerColIndex < headers.size() + xCoord) { 
			String header = headers.get(dataIndex);
			XSSFCell cellHeader = row.createCell(headerColIndex);
			doc.getCell(yCoord, headerColIndex);
			cellHeader.setCellStyle(styleHeader);
			cellHeader.setCellValue(header);
			headerColIndex++;
			dataIndex++;
		}
	}
	
	/**
	 * Places a node's values the same way insertHeader places headers. The first cell gets
	 * styleFirstCell, the last gets styleLastCell and the rest get styleCell, so a one-value row
	 * has a left border but no right one.
	 */
	private void insertRow(short xCoord, int yCoord, List<String> headers) {
		XSSFRow row = sheet.createRow(yCoord);		
		short headerColIndex = xCoord;
		short dataIndex = 0;
		while(headerColIndex < headers.size() + xCoord) { 
			String header = headers.get(dataIndex);
			XSSFCell cellHeader = row.createCell(headerColIndex);
			doc.getCell(yCoord, headerColIndex);
			if(dataIndex == 0) {
				cellHeader.setCellStyle(styleFirstCell);
			}
			else if (dataIndex == headers.size() - 1) {
				cellHeader.setCellStyle(styleLastCell);
			}
			else {
				cellHeader.setCellStyle(styleCell);
			}
			cellHeader.setCellValue(header);
			headerColIndex++;
			dataIndex++;
		}
	}
}
