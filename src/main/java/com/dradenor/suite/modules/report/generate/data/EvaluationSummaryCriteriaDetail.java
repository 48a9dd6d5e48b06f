/*
 * Holds the values of one summary cell as mutable properties. Visibility is decided only at
 * construction, since it has no setter, while the other fields are filled in afterwards through
 * setters.
 */
package com.dradenor.suite.modules.report.generate.data;

/**
 * One criterion (chapter or question) cell of an evaluation summary row; a cell made invisible
 * only keeps the columns of a summary row in place.
 */
public class EvaluationSummaryCriteriaDetail {

    private Integer level;
    private String criteriaTitle;
    private String weight;
    private String result;
    /**
     * False unless set; it is only a flag, and the result text is kept separately.
     */
    private boolean showKO;
    /**
     * Defaults to true, so only the boolean constructor can produce a placeholder cell.
     */
    private boolean visible = true;

    public EvaluationSummaryCriteriaDetail() {
    }

    /**
     * Called with false, it creates a filler cell whose other fields stay null.
     */
    public EvaluationSummaryCriteriaDetail(boolean visible) {
        this.visible = visible;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getCriteriaTitle() {
        return criteriaTitle;
    }

    public void setCriteriaTitle(String criteriaTitle) {
        this.criteriaTitle = criteriaTitle;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isShowKO() {
        return showKO;
    }

    public void setShowKO(boolean showKO) {
        this.showKO = showKO;
    }

    public boolean isVisible() {
        return visible;
    }
}
