/*
 * Adds to the init processor one entry point that creates a form panel from a domain object and a
 * unique code and links it to a workflow task.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;

/**
 * Init form panel and link it to workflow
 */
public interface InitWorkflowProcessor extends InitProcessor {

	IDomainObjectFormPanel processNewApproach(IDomainObject domainObject, String uniqueCode, IWorkflowTask iWorkflowTask);
}
