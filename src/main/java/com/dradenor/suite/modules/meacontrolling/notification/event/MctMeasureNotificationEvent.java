/*
 * Workflow event describing a change to a measure, tagged with the module name mct-module. The
 * measure field serves as the event's domain object and supplies the additional info, so it must
 * be set before either getter is read; the initiator and task comment are optional extra data.
 */
package com.dradenor.suite.modules.meacontrolling.notification.event;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.event.WorkflowEvent;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;

public class MctMeasureNotificationEvent extends WorkflowEvent  implements IMctNotificationEvent {
    MctMeasure measure;
    Account initiator;
    String taskComment;


    public void setMeasure(MctMeasure measure) {
        this.measure = measure;
    }

    public MctMeasure getMeasure() {
        return measure;
    }

    public void setInitiator(Account initiator){
        this.initiator = initiator;
    }

    public Account getInitiator() {
        return initiator;
    }

    public String getTaskComment() {
        return taskComment;
    }

    public void setTaskComment(String taskComment) {
        this.taskComment = taskComment;
    }


    @Override
    public String getModuleName() {
        return "mct-module";
    }

    @Override
    public DomainObject getDomainObject() {
        return measure;
    }

    @Override
    public String getAdditionalInfo() {
        // Throws NullPointerException when no measure has been set.
        return measure.getName();
    }
}
