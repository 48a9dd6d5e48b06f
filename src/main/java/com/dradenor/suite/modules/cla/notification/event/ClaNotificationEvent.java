/*
 * Workflow event that carries a ClaClassification to the notification code, reporting cla-module
 * as its module and the classification's name as additional info.
 */
package com.dradenor.suite.modules.cla.notification.event;

import com.dradenor.suite.kernel.notification.event.WorkflowEvent;
import com.dradenor.suite.modules.cla.domain.ClaClassification;

public class ClaNotificationEvent extends WorkflowEvent {

    private ClaClassification classification;

    @Override
    public ClaClassification getDomainObject() {
        return classification;
    }

    public void setClassification(ClaClassification classification) {
        this.classification = classification;
    }

    @Override
    protected String getModuleName() {
        return "cla-module";
    }
    
    /**
     * setClassification must have been called first, because the name is read from the
     * classification on every call.
     */
    @Override
    public String getAdditionalInfo() {    	
        return classification.getName();
    }

}
