/*
 * Holds one task of an imported measure: text fields, four dates and the respondent, which unlike
 * the others is already an Account object rather than text.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.structure;

import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;

/**
 * One task of an imported measure, read from the numbered task columns of its record.
 */
public class TaskInfo {

    private String title;
    private String objective;
    /**
     * Kept as raw status text; nothing here maps it to a task state.
     */
    private String status;
    /**
     * Each date may be null, and nothing here orders planned against actual or start against end.
     */
    private Date plannedStart;
    private Date plannedEnd;
    private Date actualStart;
    private Date actualEnd;
    /**
     * Callers supply the account itself, not a name or code; null when never set.
     */
    private Account respondent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getPlannedStart() {
        return plannedStart;
    }

    public void setPlannedStart(Date plannedStart) {
        this.plannedStart = plannedStart;
    }

    public Date getPlannedEnd() {
        return plannedEnd;
    }

    public void setPlannedEnd(Date plannedEnd) {
        this.plannedEnd = plannedEnd;
    }

    public Date getActualStart() {
        return actualStart;
    }

    public void setActualStart(Date actualStart) {
        this.actualStart = actualStart;
    }

    public Date getActualEnd() {
        return actualEnd;
    }

    public void setActualEnd(Date actualEnd) {
        this.actualEnd = actualEnd;
    }

    public Account getRespondent() {
        return respondent;
    }

    public void setRespondent(Account respondent) {
        this.respondent = respondent;
    }
}
