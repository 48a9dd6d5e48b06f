/*
 * Bean for one line of the detail report. Every value except level is set after construction.
 * Apart from the account and the ko flag, all values are preformatted strings.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.modules.account.domain.Account;

/**
 * One row of the evaluation detail report: the scorecard, a chapter, a question or one evaluator's
 * answer to a question, indented by its level.
 */
public class EvaluationDetailReportDetail {

    /**
     * level has no setter: only the one-argument constructor sets it, and the no-argument
     * constructor leaves it null.
     */
    private Integer level;
    /**
     * The only field that holds an account entity rather than text.
     */
    private Account currentUser;
    private String criteriaTitle;
    private String description;
    /**
     * Already formatted as text, so the report does no arithmetic on it.
     */
    private String weight;
    private String results;
    private String evaluator;
    private String comment;
    /**
     * False unless setKo is called.
     */
    private boolean ko;

    public EvaluationDetailReportDetail() {
    }

    public EvaluationDetailReportDetail(Integer level) {
        this.level = level;
    }

    public Integer getLevel() {
        return level;
    }

    public Account getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(Account currentUser) {
        this.currentUser = currentUser;
    }

    public String getCriteriaTitle() {
        return criteriaTitle;
    }

    public void setCriteriaTitle(String criteriaTitle) {
        this.criteriaTitle = criteriaTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }

    public String getEvaluator() {
        return evaluator;
    }

    public void setEvaluator(String evaluator) {
        this.evaluator = evaluator;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isKo() {
        return ko;
    }

    public void setKo(boolean ko) {
        this.ko = ko;
    }
}
