/*
 * Workflow event that carries a strategic importance as its domain object, plus an optional task
 * comment. Producers set the strategic importance before the event is processed, because the
 * additional info is read from its title.
 */
package com.dradenor.suite.modules.sti.notification.event;

import com.dradenor.suite.kernel.notification.event.WorkflowEvent;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

public class StiNotificationEvent extends WorkflowEvent {

    private StrategicImportance strategicImportance;
    private String taskComment;

    @Override
    public StrategicImportance getDomainObject() {
        return strategicImportance;
    }

    public void setStrategicImportance(StrategicImportance strategicImportance) {
        this.strategicImportance = strategicImportance;
    }

    /**
     * The strategic importance must be set before this is called; with none set, reading its title
     * throws a NullPointerException.
     */
    public String getAdditionalInfo() {
        return strategicImportance.getTitle();
    }

    protected String getModuleName() {
        return "sti-module";
    }

    public String getTaskComment() {
        return taskComment;
    }

    public void setTaskComment(String taskComment) {
        this.taskComment = taskComment;
    }
}
