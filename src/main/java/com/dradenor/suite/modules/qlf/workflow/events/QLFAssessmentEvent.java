/*
 * Event carrying one assessment as its domain object, with the assessment's name as additional
 * info and qlf-module as the module name. The assessment is supplied after construction through
 * setAssessment.
 */
package com.dradenor.suite.modules.qlf.workflow.events;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.event.WorkflowWithTaskEvent;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

/**
 * Notification event of an assessment, optionally bound to the workflow task that raised it.
 */
public class QLFAssessmentEvent extends WorkflowWithTaskEvent implements IAssessmentEvent {

    /**
     * Inquiry object.
     */
    Assessment assessment;

    /**
     * {@inheritDoc}
     */
    @Override
    public DomainObject getDomainObject() {
	return assessment;
    }

    /**
     * {@inheritDoc}
     */
    public String getAdditionalInfo() {
	// Reads the assessment's name, so with no assessment set this throws NullPointerException,
	// whereas getDomainObject just returns null.
	return assessment.getName();
    }

    /**
     * {@inheritDoc}
     */
    protected String getModuleName() {
	// Fixed module name shared by every assessment event.
	return "qlf-module";
    }

    public Assessment getAssessment() {
	return assessment;
    }

    public void setAssessment(final Assessment assessment) {
	this.assessment = assessment;
    }
}
