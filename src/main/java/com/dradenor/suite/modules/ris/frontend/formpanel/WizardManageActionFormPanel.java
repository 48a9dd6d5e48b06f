/*
 * Wizard form panel for an Assessment that delegates to an IManageActionService task service:
 * finishTask records a comment and then completes the manage-action task, and the panel shows the
 * workflow task icon.
 */
package com.dradenor.suite.modules.ris.frontend.formpanel;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.ris.business.task.IManageActionService;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.frontend.EntityIconConfig;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;

/**
 * Wizard step for managing an action on an assessment, using the classic next-step flow.
 */
public class WizardManageActionFormPanel extends WorkflowWizardDomainObjectFormPanel<Assessment, IManageActionService> implements
		IClassicWizardNextStepFormPanel {

	public WizardManageActionFormPanel() {
		super();
	}

	public WizardManageActionFormPanel(String title) {
		super(title);
	}

	public WizardManageActionFormPanel(TranslatableLabel title) {
		super(title);
	}

	public void finishTask(String declineComment) {
		// The comment is set before finishManageAction is called, so the finishing call can
		// already see it; the argument is passed on as given.
		getTaskService().setTaskComment(declineComment);
		getTaskService().finishManageAction();
	}

	@Override
	public IIcon getEntityIcon() {
		// Builds a new EntityIcon on each call from the shared workflow task icon name rather than
		// an assessment-specific icon.
		return new EntityIcon(EntityIconConfig.WORKFLOW_TASK_ICON.getIconName());
	}
}
