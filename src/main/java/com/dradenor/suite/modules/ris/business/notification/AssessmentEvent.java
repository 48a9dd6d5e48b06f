/*
 * A workflow task event that carries an assessment and an optional alert for notifications.
 * getDomainObject returns the assessment, getAdditionalInfo returns its title, and getModuleName
 * returns a fixed module key.
 */
package com.dradenor.suite.modules.ris.business.notification;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.event.WorkflowWithTaskEvent;
import com.dradenor.suite.modules.ris.domain.alert.Alert;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

public class AssessmentEvent extends WorkflowWithTaskEvent implements IAssessmentEvent {

    private Assessment assessment;
    private Alert alert;

    /**
     * setDomainObject must be called first, because the title is read straight from the
     * assessment.
     */
    public String getAdditionalInfo() {
        return assessment.getTitle();
    }

    @Override
    public DomainObject getDomainObject() {
        return assessment;
    }

    public String getModuleName() {
        return "ris-module";
    }

    public void setDomainObject(Assessment assessment) {
        this.assessment = assessment;
    }

    public Alert getAlert() {
        return alert;
    }

    public void setAlert(Alert alert) {
        this.alert = alert;
    }
}
