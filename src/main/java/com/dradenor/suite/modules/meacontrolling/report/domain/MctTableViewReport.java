/*
 * A persisted MCT report, with discriminator MCT_TABLE_VIEW, that adds nine independent boolean
 * settings in three groups of fields: project, action and task. Every field maps to a non-null
 * column and defaults to true, so a freshly built report has all nine set, and each stored row has
 * an explicit value for each one. The getters and setters are plain accessors with no cross-field
 * rules. The project selection and copying come from MctReport.
 */
package com.dradenor.suite.modules.meacontrolling.report.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * XGO
 * Description: Report to be generated, that will contain the selection of
 * different artifacts types to be included to the generated document
 */
@Audited
@Entity
@DiscriminatorValue("MCT_TABLE_VIEW")
@XGOEntity(
    name = "mctTableViewReport",
    keyAttributeString = "[title]")
public class MctTableViewReport extends MctReport {

    /**
     * Project-level settings: focus, description and actual dates.
     */
    @Column(name = "RS_SHOW_PROJECT_FOCUS", nullable = false)
    private boolean projectFocus = true;
   
    @Column(name = "RS_SHOW_PROJECT_DESCRIPTION", nullable = false)
    private boolean projectDescription = true;
 
   /**
    * All three setters can be changed independently, and nothing here enforces a combination.
    */
   @Column(name = "RS_SHOW_PROJECT_ACTUAL_DATES", nullable = false)
    private boolean projectActualDates = true;
  
    /**
     * Action-level settings mirror the project group in the same three fields.
     */
    @Column(name = "RS_SHOW_ACTION_FOCUS", nullable = false)
    private boolean actionFocus = true;

    @Column(name = "RS_SHOW_ACTION_DESCRIPTION", nullable = false)
    private boolean actionDescription = true;
 
    @Column(name = "RS_SHOW_ACTION_ACTUAL_DATES", nullable = false)
    private boolean actionActualDates = true;
  
    /**
     * Uses the same column name, RS_SHOW_TASK_INCLUDE, as MctProjectPlanReport uses for its
     * includeTask field.
     */
    @Column(name = "RS_SHOW_TASK_INCLUDE", nullable = false)
    private boolean taskInclude = true;
   
    /**
     * The task-level description and actual-dates settings are stored whatever taskInclude holds,
     * because no accessor checks it.
     */
    @Column(name = "RS_SHOW_TASK_DESCRIPTION", nullable = false)
    private boolean taskDescription = true;
    
    @Column(name = "RS_SHOW_TASK_ACTUAL_DATES", nullable = false)
    private boolean taskActualDates = true;

    /**
     * Every accessor below only reads or writes its field, so adding a setting means adding a
     * non-null column, a default and a getter/setter pair in the same style.
     */
    public boolean isProjectFocus() {
        return projectFocus;
    }

    public void setProjectFocus(boolean projectFocus) {
        this.projectFocus = projectFocus;
    }

    public boolean isProjectDescription() {
        return projectDescription;
    }

    public void setProjectDescription(boolean projectDescription) {
        this.projectDescription = projectDescription;
    }
    
    public boolean isProjectActualDates() {
        return projectActualDates;
    }

    public void setProjectActualDates(boolean projectActualDates) {
        this.projectActualDates = projectActualDates;
    }

    public boolean isActionFocus() {
        return actionFocus;
    }

    public void setActionFocus(boolean actionFocus) {
        this.actionFocus = actionFocus;
    }

    public boolean isActionDescription() {
        return actionDescription;
    }

    public void setActionDescription(boolean actionDescription) {
        this.actionDescription = actionDescription;
    }

    public boolean isActionActualDates() {
        return actionActualDates;
    }

    public void setActionActualDates(boolean actionActualDates) {
        this.actionActualDates = actionActualDates;
    }

    /**
     * Reads the task-inclusion setting on its own, with no effect on the two task settings that
     * follow.
     */
    public boolean isTaskInclude() {
        return taskInclude;
    }

    public void setTaskInclude(boolean taskInclude) {
        this.taskInclude = taskInclude;
    }

    public boolean isTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(boolean taskDescription) {
        this.taskDescription = taskDescription;
    }

    public boolean isTaskActualDates() {
        return taskActualDates;
    }

    public void setTaskActualDates(boolean taskActualDates) {
        this.taskActualDates = taskActualDates;
    }
    
}
