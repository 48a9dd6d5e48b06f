package com.dradenor.suite.modules.report.generate.data;

/**
 * One criterion row in a dossier detail. It keeps raw numeric result and weight next to their
 * preformatted text, so display code need not format numbers again.
 */
public class CriteriaDetail {
    /**
     * Level defaults to 1 when the no-argument constructor is used; no range is enforced, so any
     * int is accepted.
     */
    private int level = 1;
    private String number;
    private String title;
    private String comment;
    /**
     * Result and weight may stay null when never set; the formatted strings are set separately and
     * are not derived from these numbers here.
     */
    private Number result;
    private Number weight;
    private String resultFormatted;
    private String weightFormatted;

    public CriteriaDetail(int level) {
        this.level = level;
    }

    public CriteriaDetail() {
        
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the result
     */
    public Number getResult() {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(Number result) {
        this.result = result;
    }

    /**
     * @return the weight
     */
    public Number getWeight() {
        return weight;
    }

    /**
     * @param weight the weight to set
     */
    public void setWeight(Number weight) {
        this.weight = weight;
    }

    /**
     * @return the resultFormatted
     */
    public String getResultFormatted() {
        return resultFormatted;
    }

    /**
     * @param resultFormatted the resultFormatted to set
     */
    public void setResultFormatted(String resultFormatted) {
        this.resultFormatted = resultFormatted;
    }

    /**
     * @return the weightFormatted
     */
    public String getWeightFormatted() {
        return weightFormatted;
    }

    /**
     * @param weightFormatted the weightFormatted to set
     */
    public void setWeightFormatted(String weightFormatted) {
        this.weightFormatted = weightFormatted;
    }

    /**
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(String comment) {
        this.comment = comment;
    }
}
