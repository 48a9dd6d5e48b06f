/*
 * Shows the purchaser's answer wizard for an assessment task, using the assessment task icon.
 * After the inherited setup, it keeps the reopen-reason sub tab only when the assessment has an
 * executed reopen task, and gives that task to the tab.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.workflow.task.IExecutedWorkflowTask;
import com.dradenor.suite.modules.qlf.frontend.model.components.ReopenReasonSubTab;
import com.dradenor.suite.modules.qlf.services.interfaces.QLFInquiryService;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;

public class WizardAssessmentPurchaserAnswerFormPanel extends WizardAssessmentAnswerFormPanel {

	@Autowired
	private QLFInquiryService inquiryService;

	@Override
	public IIcon getEntityIcon() {
		return new EntityIcon("qlfAssessmentTask");
	}

	@Override
	public void postConstruct(Long domainObjectId) {
		super.postConstruct(domainObjectId);
		// An explicit iterator is used so the tab can be removed during the loop without a
		// ConcurrentModificationException.
		for (Iterator<IMSubTab> iterator = getSubTabContainer().getSubTabs().iterator(); iterator.hasNext();) {
			IMSubTab subTab = iterator.next();
			if (subTab instanceof ReopenReasonSubTab) {
				//if object was not reopened there is no reopen task and the sub tab is removed
				final IExecutedWorkflowTask workflowTask = inquiryService.getLastExecutedReopenTask(getObject());
				if(workflowTask!= null){
					((ReopenReasonSubTab) subTab).setLastReopenTask(workflowTask);
				}else{
					iterator.remove();
				}
				// Only the first reopen-reason tab is handled; the loop stops there whether the
				// tab was filled or removed.
				break;
			}

		}
	}
}
