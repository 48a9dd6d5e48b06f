/*
 * Extends the open processor with two entry points that open a form panel by id for a workflow
 * task.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.view.model.components.tab.IMTab;

/**
 * Open workflow form panel processor
 */
public interface OpenWorkflowProcessor extends OpenProcessor {


	IDomainObjectFormPanel processNewApproach(Long id, String uniqueCode, IWorkflowTask iWorkflowTask);

	/**
	 * Same as the previous method, but with a tab argument that names where the panel goes.
	 */
	IDomainObjectFormPanel processNewApproach(Long id, String uniqueCode, IMTab tab, IWorkflowTask iWorkflowTask);
}
