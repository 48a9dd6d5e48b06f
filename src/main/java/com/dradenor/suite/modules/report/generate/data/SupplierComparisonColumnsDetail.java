/*
 * Holds one entry of a supplier comparison column chart: an evaluation class code, its display
 * label and the chapter values shown for it.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.util.Collection;

public class SupplierComparisonColumnsDetail {

    private String evaluationClass;
    private String evaluationClassLabel;
    /**
     * Starts null, unlike the lines detail, so readers must allow for a missing chapter collection
     * until it is set.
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
}
