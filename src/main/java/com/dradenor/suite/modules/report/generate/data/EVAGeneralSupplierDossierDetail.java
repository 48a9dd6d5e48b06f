/*
 * Mutable bean for one evaluation: its name, label, result text and its chapters. A collection of
 * these feeds EVASupplierDossierBarChart through
 * EVAGeneralSupplierDossierReportData_Scorecards.setChartDataCollection.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.util.Collection;

public class EVAGeneralSupplierDossierDetail {

    private String evaluationName;
    private String evaluationLabel;
    private String evaluationResult;
    /**
     * Null until setChapterDetailCollection is called; the reference is stored as given, so later
     * changes to the caller's collection show through.
     */
    private Collection<ChapterDetail> chapterDetailCollection;

    public EVAGeneralSupplierDossierDetail(){}

    public String getEvaluationName()
    {
        return evaluationName;
    }

    public void setEvaluationName(String evaluationName)
    {
        this.evaluationName = evaluationName;
    }

    public String getEvaluationLabel()
    {
        return evaluationLabel;
    }

    public void setEvaluationLabel(String evaluationLabel)
    {
        this.evaluationLabel = evaluationLabel;
    }

    public String getEvaluationResult()
    {
        return evaluationResult;
    }

    public void setEvaluationResult(String evaluationResult)
    {
        this.evaluationResult = evaluationResult;
    }

    public Collection<ChapterDetail> getChapterDetailCollection() {
        return chapterDetailCollection;
    }

    public void setChapterDetailCollection(Collection<ChapterDetail> chapterDetailCollection)
    {
        this.chapterDetailCollection = chapterDetailCollection;
    }
}
