/*
 * A persisted MCT report that stores two display flags and a time-period granularity on top of the
 * inherited project selection. The flags and the period have defaults, so a new report starts with
 * tasks and actual dates included and the period set to quarters. The period is stored as its enum
 * name. A transient string property reads and writes the same value for callers that work with
 * text.
 */
package com.dradenor.suite.modules.meacontrolling.report.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;

/**
 * XGO
 * Description: Report to be generated, that will contain the selection of
 * different artifacts types to be included to the generated document
 */
@Audited
@Entity
@DiscriminatorValue("MCT_PROJECT_PLAN")
@XGOEntity(
    name = "mctProjectPlanReport",
    keyAttributeString = "[title]")
public class MctProjectPlanReport extends MctReport {
    
    /**
     * EnumType.STRING stores these names, so renaming a constant breaks rows that are already
     * stored, but adding or reordering constants does not.
     */
    public enum TimePeriod {
        MONTH,
        QUARTER,
        YEAR
    }
    
    /**
     * Non-null boolean columns, defaulting to true for newly constructed reports.
     */
    @Column(name = "RS_SHOW_TASK_INCLUDE", nullable = false)
    private boolean includeTask = true;
   
    @Column(name = "RS_SHOW_TASK_ACTUAL_DATES", nullable = false)
    private boolean includeActualDates = true;
 
    /**
     * The column allows null, and getTimePeriodName dereferences this field directly.
     */
    @Column(name = "RS_TIME_PERIOD")
    @Enumerated(EnumType.STRING)
    private TimePeriod timePeriod = TimePeriod.QUARTER;

    public boolean isIncludeTask() {
        return includeTask;
    }

    public void setIncludeTask(boolean includeTask) {
        this.includeTask = includeTask;
    }   

    public boolean isIncludeActualDates() {
        return includeActualDates;
    }

    public void setIncludeActualDates(boolean includeActualDates) {
        this.includeActualDates = includeActualDates;
    } 

    public TimePeriod getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(TimePeriod timePeriod) {
        this.timePeriod = timePeriod;
    } 

    /**
     * Not persisted. It derives a text form from timePeriod, so QUARTER reads as "QUARTER".
     */
    @Transient
    @TransientField
    public String getTimePeriodName() {
        return timePeriod.name();
    }
    /**
     * valueOf needs the exact constant name: "YEAR" works, while "year" or null throws.
     */
    public void setTimePeriodName(String timePeriodName) {
         timePeriod =  TimePeriod.valueOf(timePeriodName);
    }   
}
