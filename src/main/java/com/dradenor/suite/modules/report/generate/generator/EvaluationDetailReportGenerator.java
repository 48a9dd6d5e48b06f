/*
 * Fills the evaluation detail template. The data object's detail collection supplies the rows, and
 * a parameter map holds the data object, whatever fillReportLogoImageAndHeadLine adds, and the
 * translations. The design is left untouched, and the output name is the fixed
 * EvaluationDetail_report.
 */
package com.dradenor.suite.modules.report.generate.generator;

import com.dradenor.suite.modules.report.generate.data.EvaluationDetailGeneratorReportData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EvaluationDetailReportGenerator extends AbstractReportGenerator<EvaluationDetailGeneratorReportData> {

    static final String REPORT_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/EvaluationDetail.jrxml";
    static final String REPORT_FILE_NAME = "EvaluationDetail_report";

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
        // Translations go in last and overwrite any earlier parameter with the same key.
        if (translations != null) {
            parameters.putAll(translations);
        }

        return parameters;
    }

    @Override
    protected String getTemplateFileName() {
        return REPORT_TEMPLATE_NAME;
    }

    @Override
    public String getFileName() {
        return REPORT_FILE_NAME;
    }

}
