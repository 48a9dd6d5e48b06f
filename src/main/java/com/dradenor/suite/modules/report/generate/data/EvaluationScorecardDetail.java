/*
 * Holds the values of one scorecard sheet row as plain mutable properties. Every field except the
 * level has a setter, so the level is fixed at construction and stays null when the no-argument
 * constructor is used.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.modules.account.domain.Account;

/**
 * One row of the evaluation scorecard sheet: detail type 0 for a question, 1 for the scorecard
 * summary or a chapter, 2 for a possible answer; the level gives the indentation.
 */
public class EvaluationScorecardDetail {

    /**
     * Null unless passed to the constructor, and no setter changes it afterwards.
     */
    private Integer level;
    /**
     * Starts at 0, so a row whose type is never set counts as a question.
     */
    private int detailType = 0;
    private String criteriaTitle;
    /**
     * Kept beside criteriaTitle as a second text of the title; the two are set independently and
     * nothing here derives one from the other.
     */
    private String criteriaTitleFormated;
    private String description;
    private String instruction;
    /**
     * Held as text, so any number formatting happens before it is set.
     */
    private String weight;
    /**
     * Stored by reference; nothing in this class reads it.
     */
    private Account currentUser;

    public EvaluationScorecardDetail() {
    }

    public EvaluationScorecardDetail(Integer level) {
        this.level = level;
    }

    public Integer getLevel() {
        return level;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public String getCriteriaTitle() {
        return criteriaTitle;
    }

    public void setCriteriaTitle(String criteriaTitle) {
        this.criteriaTitle = criteriaTitle;
    }

    public String getCriteriaTitleFormated() {
        return criteriaTitleFormated;
    }

    public void setCriteriaTitleFormated(String criteriaTitleFormated) {
        this.criteriaTitleFormated = criteriaTitleFormated;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public Account getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(Account currentUser) {
        this.currentUser = currentUser;
    }
}
