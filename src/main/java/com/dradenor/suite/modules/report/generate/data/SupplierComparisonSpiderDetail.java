/*
 * Holds one entry of the supplier spider comparison: a code, an evaluation class with its display
 * label, and the chapter details behind it. SupplierComparisonSpiderGeneratorReportData passes a
 * collection of these objects unchanged to the spider chart.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.util.Collection;

public class SupplierComparisonSpiderDetail {

    private String code;
    private String evaluationClass;
    private String evaluationClassLabel;
    /**
     * Has no default value, so it stays null until it is set.
     */
    private Collection<ChapterDetail> chapterDetailCollection;

    public String getEvaluationClass() {
        return evaluationClass;
    }

    public void setEvaluationClass(String evaluationClass) {
        this.evaluationClass = evaluationClass;
    }

    public Collection<ChapterDetail> getChapterDetailCollection() {
        return chapterDetailCollection;
    }

    public void setChapterDetailCollection(Collection<ChapterDetail> chapterDetailCollection) {
        this.chapterDetailCollection = chapterDetailCollection;
    }

    public String getEvaluationClassLabel() {
        return evaluationClassLabel;
    }

    public void setEvaluationClassLabel(String evaluationClassLabel) {
        this.evaluationClassLabel = evaluationClassLabel;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
