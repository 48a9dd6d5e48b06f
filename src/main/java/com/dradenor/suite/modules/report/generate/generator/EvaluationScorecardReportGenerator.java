/*
 * Produces the evaluation scorecard from its template. After the base generator writes the file,
 * it reopens the file with Apache POI to add collapsible row groups listed by the data object. The
 * grouping step runs only outside preview mode and only when at least one group is listed;
 * otherwise the base output is returned unchanged. The output file name is injected through a
 * required setter.
 */
package com.dradenor.suite.modules.report.generate.generator;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.modules.report.generate.data.EvaluationScorecardGeneratorReportData;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

public class EvaluationScorecardReportGenerator extends AbstractReportGenerator<EvaluationScorecardGeneratorReportData> {

    static final String REPORT_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/EvaluationScorecard.jrxml";
    private String reportFileName;

    @Override
    protected Collection getData() {
        if (getGeneratorReportData() == null)
            return null;
        return getGeneratorReportData().getDetailCollection();
    }

    @Override
    protected void prepareReport() {
    }

    @Override
    protected Map initParameters() {
        final Map parameters = new HashMap();
        fillReportLogoImageAndHeadLine(parameters);
        parameters.put("pData", getGeneratorReportData());
        Map<String, String> translations = getGeneratorReportData().getTranslations();
        if (translations != null) {
            parameters.putAll(translations);
        }

        return parameters;
    }

    @Override
    public File generateReport(Object generatorReportData, ExportType exportType, boolean showPreviewMode) {
        final File file = super.generateReport(generatorReportData, exportType, showPreviewMode);
        // Each pair holds the first and last zero-based row index of one group, as passed to
        // groupRow.
        final Collection<Pair> groupRows = ((EvaluationScorecardGeneratorReportData)generatorReportData).getGroupRows();
        if (!showPreviewMode && groupRows.size() > 0) {
            final POIManipulateXlsx doc = new POIManipulateXlsx();
            try {
                doc.readWorkbook(file);
                doc.setSheet(0);
                // Puts each group's expand/collapse control on the row above the group instead of
                // below it.
                doc.getSheet().setRowSumsBelow(false);
                for (Pair<Integer, Integer> row : groupRows) {
                    doc.getSheet().groupRow(row.getFirst(), row.getSecond());
                    // Collapsing at the first row hides the group until the reader expands it; for
                    // example, the pair (3, 7) groups and hides rows 3 to 7.
                    doc.getSheet().setRowGroupCollapsed(row.getFirst(), true);
                }
                doc.writeWorkbook(file);
                return file;
            } catch (IOException e) {
                // I/O errors while rereading or rewriting the file surface as an unchecked
                // InfrastructureException.
                throw new InfrastructureException(e);
            }
        } else {
            return file;
        }
    }

    @Override
    protected String getTemplateFileName() {
        return REPORT_TEMPLATE_NAME;
    }

    @Required
    public void setReportFileName(String reportFileName) {
        this.reportFileName = reportFileName;
    }

    @Override
    public String getFileName() {
        return reportFileName;
    }

}
