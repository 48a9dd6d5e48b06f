/*
 * Renders table-view report data as a standalone UTF-8 HTML page: a fixed CSS block, a caption
 * row, then a three-level project/measure/activity hierarchy written as table rows. generateReport
 * gets a temporary file and hands it to writeReport, which opens the shared writer field and
 * closes it when the page is complete. insertHeader and insertRow append through write, so they
 * only work while writeReport has that writer open. Deeper levels are indented by adding empty
 * fixed-width cells in front, one for measures and two for activities, so cells line up on the
 * 231-pixel grid that also sets the table width.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.treeview;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.modules.meacontrolling.report.generator.treeview.data.MctTableViewReportData;
import com.dradenor.suite.modules.meacontrolling.report.generator.treeview.data.MctTableViewReportDataNode;
import com.dradenor.suite.modules.report.generate.generator.AbstractReportGenerator;
import com.dradenor.suite.modules.report.generate.generator.ReportGenerator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class MctTableViewHTMLGenerator extends AbstractReportGenerator<MctTableViewReportData> {

    /**
     * Pixel width of every cell. The table width is this times the column count, and the inline
     * CSS width is this divided by 1.333, which rounds to 173pt.
     */
    static final int columnWidth = 231;
    static final String REPORT_FILE_NAME = "Table view";

    /**
     * Replaced at the start of each writeReport run and closed when that run completes. Because it
     * is one instance field, two reports written through the same instance at once would
     * interleave into one stream.
     */
    private BufferedWriter writer;

    /** {@inheritDoc} */
    @Override
    protected Collection getData() {
        // Without report data there is nothing to collect, so this returns null rather than an
        // empty collection.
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

        // The cast sits outside the try block, so a wrong data type escapes as a
        // ClassCastException instead of being wrapped.
        MctTableViewReportData reportData = (MctTableViewReportData) generatorReportData;
        
        File report = getTemporaryFile();
		try {
	        writeReport(reportData, report);
	        return report;
		} catch (Exception e) {
			// IO errors from the writer and runtime failures alike reach callers as
			// InfrastructureException.
			throw new InfrastructureException(e);
		}
    }
    
    /**
     * Adds no separators of its own, so the CSS fragments carry their own newlines.
     */
    private void write(String text) throws IOException {
		writer.write(text);
	}
    
    /**
     * Writes the whole page in one pass and overwrites any existing content of the file. It is
     * public because MctTableViewTemplateGenerator calls it directly on a fresh instance.
     */
    public void writeReport(MctTableViewReportData reportData, File report) throws Exception {
		//Create HTML file to write
		writer = new BufferedWriter(new OutputStreamWriter(
    			new FileOutputStream(report), "UTF-8"));

		//Adding HTML header
		write("<html>");
		write("<head>");
		write("<meta http-equiv=Content-Type content='text/html; charset=UTF-8'>");
		// headerStyle marks the bold grey header cells. The left, right and in-row cell classes
		// give each data row a top and bottom border, with side borders only on its first and last
		// cell.
		write("<style id='Tree view_Styles' type='text/css'>");
		write("<!--");
		write(".xl1513770\n");
		write("{padding-top:1px;\n");
		write("padding-right:1px;\n");
		write("padding-left:1px;\n");
		write("mso-ignore:padding;\n");
		write("color:windowtext;\n");
		write("font-size:10.0pt;\n");
		write("font-weight:400;\n");
		write("font-style:normal;\n");
		write("text-decoration:none;\n");
		write("font-family:Arial, Helvetica, sans-serif;\n");
		write("text-align:general;\n");
		write("vertical-align:bottom;\n");
		write("white-space:nowrap;}");
		write(".headerStyle\n");
		write("{padding-top:1px;\n");
		write("padding-right:1px;\n");
		write("padding-left:1px;\n");
		write("color:windowtext;\n");
		write("font-size:10.0pt;\n");
		write("font-weight:700;\n");
		write("font-style:normal;\n");
		write("text-decoration:none;\n");
		write("font-family:Arial, Helvetica, sans-serif;\n");
		write("text-align:left;\n");
		write("vertical-align:bottom;\n");
		write("background:rgb(192,192,192);\n");
		write("white-space:normal;}");
		write(".cellInRowStyle\n");
		write("{padding-top:1px;\n");
		write("padding-right:1px;\n");
		write("padding-left:1px;\n");
		write("color:windowtext;\n");
		write("font-size:10.0pt;\n");
		write("font-weight:400;\n");
		write("font-style:normal;\n");
		write("text-decoration:none;\n");
		write("font-family:Arial, Helvetica, sans-serif;\n");
		write("text-align:left;\n");
		write("vertical-align:bottom;\n");
		write("border-top:1.0pt solid black;\n");
		write("border-right:none;\n");
		write("border-bottom:1.0pt solid black;\n");
		write("border-left:none;\n");
		write("white-space:normal;}");
		write(".cellLeftStyle\n");
		write("{padding-top:1px;\n");
		write("padding-right:1px;\n");
		write("padding-left:1px;\n");
		write("color:windowtext;\n");
		write("font-size:10.0pt;\n");
		write("font-weight:400;\n");
		write("font-style:normal;\n");
		write("text-decoration:none;\n");
		write("font-family:Arial, Helvetica, sans-serif;\n");
		write("text-align:left;\n");
		write("vertical-align:bottom;\n");
		write("border-top:1.0pt solid black;\n");
		write("border-right:none;\n");
		write("border-bottom:1.0pt solid black;\n");
		write("border-left:1.0pt solid black;\n");
		write("white-space:normal;}");
		write(".cellRightStyle\n");
		write("{padding-top:1px;\n");
		write("padding-right:1px;\n");
		write("padding-left:1px;\n");
		write("color:windowtext;\n");
		write("font-size:10.0pt;\n");
		write("font-weight:400;\n");
		write("font-style:normal;\n");
		write("text-decoration:none;\n");
		write("font-family:Arial, Helvetica, sans-serif;\n");
		write("text-align:left;\n");
		write("vertical-align:bottom;\n");
		write("border-top:1.0pt solid black;\n");
		write("border-right:1.0pt solid black;\n");
		write("border-bottom:1.0pt solid black;\n");
		write("border-left:none;\n");
		write("white-space:normal;}");
		write("-->");
		write("</style>");
		write("</head>");
		
		//Adding HTML body
		write("<body>");
		write("<div id='Tree view' align=center style='padding:2px;'>");

		// Example: 5 columns give a 1155-pixel table; the fixed layout keeps every cell at that
		// width instead of sizing it to content.
		int tableWidth = reportData.getNumOfColumns() * columnWidth;
		write("<table border=0 cellpadding=0 cellspacing=0 style='border-collapse:collapse;table-layout:fixed;' width=" + tableWidth + ">");
		
		//Adding report caption
		write("<tr><td align='left' class='headerStyle' style='background:none;padding-bottom: 20px;'>");
		// Escaped so characters such as < or & in the caption cannot break the markup.
		write(StringEscapeUtils.escapeHtml(reportData.getCaption()));
		write("</td></tr>");
		
		//Hierarchical parameters
		short xStartProjectIndex = 0;
		// These values shift only the loop counters in insertHeader and insertRow. The visible
		// indent comes from the empty-column count passed alongside them.
		short xStartMeasureIndex = 1;
		short xStartActivityIndex = 2;
		
		//Preparing headers (1 = project, 2 = measure, 3 = activity level)
		List<String> headersProject = reportData.getHeaders(1);
		List<String> headersMeasure = reportData.getHeaders(2);
		List<String> headersActivity = reportData.getHeaders(3);
		
		// The project header is repeated before every project and the measure header before every
		// measure. The activity header appears once per measure that has activities and is left
		// out when it has none.
		for (MctTableViewReportDataNode nodeProject:reportData.getNodes()) {
			insertHeader(xStartProjectIndex, 0, headersProject);
			List<String> rowProject = nodeProject.getNodeRow();
			insertRow(xStartProjectIndex, 0, rowProject);

			if (nodeProject.getChildren().size() > 0) {

				for(MctTableViewReportDataNode nodeMeasure:nodeProject.getChildren()) {
					insertHeader(xStartMeasureIndex, 1, headersMeasure);
					List<String> rowMeasure = nodeMeasure.getNodeRow();
					insertRow(xStartMeasureIndex, 1, rowMeasure);

					if (nodeMeasure.getChildren().size() > 0) {
						insertHeader(xStartActivityIndex, 2, headersActivity);

						for(MctTableViewReportDataNode nodeActivity:nodeMeasure.getChildren()) {
							List<String> rowActivity = nodeActivity.getNodeRow();
							insertRow(xStartActivityIndex, 2, rowActivity);
						}
					}
				}
			}
		}
		
		write("</table>");
		write("</div>");
		
		//Adding HTML footer
		write("</body>");
		write("</html>");
		
		//Close writer
		writer.close();
    }
    /**
     * Writes additionalEmptyColumnNumber blank cells, then one escaped headerStyle cell per
     * header. startIndex shifts both the counter and its bound, so the loop always runs
     * headers.size() times. Example: activity headers [A, B] at indent 2 give two blank cells
     * followed by A and B.
     */
    private void insertHeader(short startIndex, int additionalEmptyColumnNumber, List<String> headers) throws IOException {
    	write("<tr>");
    	for(int additionalIndex = 0; additionalIndex < additionalEmptyColumnNumber; additionalIndex++) {
    		// The non-breaking space keeps the empty indent cell from collapsing.
    		write("<td width=" + columnWidth + " style='width:" + Math.round(columnWidth / 1.333)+ "pt'>&nbsp;</td>");
    	}
		short headerColIndex = startIndex;
		short dataIndex = 0;
		while(headerColIndex < headers.size() + startIndex) { 
			String header = StringEscapeUtils.escapeHtml(headers.get(dataIndex));
			write("<td class=headerStyle width=" + columnWidth + " style='width:" + Math.round(columnWidth / 1.333) + "pt'>" + header + "</td>");
			headerColIndex++;
			dataIndex++;
		}
		write("</tr>");
	}
	
	/**
	 * Uses the same indent scheme as insertHeader, then picks a border class per cell: the first
	 * value gets cellLeftStyle, the last gets cellRightStyle, and any value between gets
	 * cellInRowStyle. A one-value row matches only the first branch, so it gets no right border.
	 */
	private void insertRow(short startIndex, int additionalEmptyColumnNumber, List<String> rows) throws IOException {
		write("<tr>");
		for(int additionalIndex = 0; additionalIndex < additionalEmptyColumnNumber; additionalIndex++) {
    		write("<td width=" + columnWidth + " style='width:" + Math.round(columnWidth / 1.333) + "pt'>&nbsp;</td>");
    	}
		short rowColIndex = startIndex;
		short dataIndex = 0;
		while(rowColIndex < rows.size() + startIndex) { 
			// Escaping happens before the empty check. A null value, which escapeHtml returns as
			// null, or an empty one becomes an unescaped non-breaking space, so the cell keeps its
			// height and borders.
			String row = StringEscapeUtils.escapeHtml(rows.get(dataIndex));
			if((row == null) || row.equals("")) {
				row = "&nbsp;";
			}
			if(dataIndex == 0) {
				write("<td class=cellLeftStyle width=" + columnWidth + " style='width:" + Math.round(columnWidth / 1.333) + "pt'>" + row + "</td>");
			}
			else if (dataIndex == rows.size() - 1) {
				write("<td class=cellRightStyle width=" + columnWidth + " style='width:" + Math.round(columnWidth / 1.333) + "pt'>" + row + "</td>");
			}
			else {
				write("<td class=cellInRowStyle width=" + columnWidth + " style='width:" + Math.round(columnWidth / 1.333) + "pt'>" + row + "</td>");
			}
			rowColIndex++;
			dataIndex++;
		}
		write("</tr>");
	}
	
}
