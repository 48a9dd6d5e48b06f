/*
 * Wizard panel for the assessment release task: it shows the workflow task icon and a fixed title,
 * and it forwards the accept or decline decision to the release task service.
 */
package com.dradenor.suite.modules.ris.frontend.formpanel;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.ris.business.task.IReleaseAssessmentService;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.frontend.EntityIconConfig;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;

public class WizardReleaseAssessmentFormPanel extends WorkflowWizardDomainObjectFormPanel<Assessment, IReleaseAssessmentService> {

	@Override
	public IIcon getEntityIcon() {
		return new EntityIcon(EntityIconConfig.WORKFLOW_TASK_ICON.getIconName());
	}

	@Override
	public TranslatableLabel getTitle() {
		return new TranslatableLabel("wizard.ris.releaseAssessment.title");
	}

	public void accept() {
		getTaskService().acceptChanges();
	}

	/**
	 * The comment is passed to declineChanges as given; no null or empty check happens here.
	 */
	public void decline(String declineComment) {
		getTaskService().declineChanges(declineComment);
	}
}
