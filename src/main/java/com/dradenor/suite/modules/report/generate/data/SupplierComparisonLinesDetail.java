/*
 * Holds one line of a supplier comparison: an identifying code and label, the supplier, the
 * evaluation title, its total result and a collection of chapter values. Apart from copy, the
 * methods only get and set fields.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.util.ArrayList;
import java.util.Collection;

public class SupplierComparisonLinesDetail {

    private String code;
    private String label;
    private String supplier;
    private String evaluationTitle;
    /**
     * Number accepts any numeric type; no rounding or scale is applied here.
     */
    private Number totalEvaluationResult;
    /**
     * Starts as an empty list so callers can add chapters through the getter; the setter swaps in
     * the caller's collection by reference.
     */
    private Collection<ChapterDetail> chapterDetailCollection = new ArrayList<ChapterDetail>();

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getEvaluationTitle() {
        return evaluationTitle;
    }

    public void setEvaluationTitle(final String evaluationTitle) {
        this.evaluationTitle = evaluationTitle;
    }

    public Number getTotalEvaluationResult() {
        return this.totalEvaluationResult;
    }

    public void setTotalEvaluationResult(final Number totalEvaluationResult) {
        this.totalEvaluationResult = totalEvaluationResult;
    }

    public Collection<ChapterDetail> getChapterDetailCollection() {
        return this.chapterDetailCollection;
    }

    public void setChapterDetailCollection(final Collection<ChapterDetail> chapterDetailCollection) {
        this.chapterDetailCollection = chapterDetailCollection;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Copies code, label, supplier, title and total result only. The chapter collection is not
     * carried over, so the copy starts with its own empty list from the field initializer and can
     * be filled independently.
     */
    public SupplierComparisonLinesDetail copy() {
        SupplierComparisonLinesDetail copy = new SupplierComparisonLinesDetail();
        copy.setEvaluationTitle(this.getEvaluationTitle());
        copy.setCode(this.getCode());
        copy.setSupplier(this.getSupplier());
        copy.setLabel(this.getLabel());
        copy.setTotalEvaluationResult(this.getTotalEvaluationResult());

        return copy;
    }
}
