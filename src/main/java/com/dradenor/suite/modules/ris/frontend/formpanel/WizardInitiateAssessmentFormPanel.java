/*
 * Wizard panel that drives the workflow task for initiating an assessment. On instantiation it
 * hands the single injected participant store service to the participants box found in the main
 * sub-tab group and to the task service, so the box, the task and participant validation all work
 * on the same store. Before a Next toolbar click it validates according to the selected sub-tab:
 * scope on the master-data tab, participants on the participants box. finishTask ends the step by
 * delegating to the task service's finishInitiation.
 */
package com.dradenor.suite.modules.ris.frontend.formpanel;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.ris.business.task.InitiateAssessmentService;
import com.dradenor.suite.modules.ris.business.validator.AssessmentValidator;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.frontend.EntityIconConfig;
import com.dradenor.suite.modules.ris.frontend.subtab.AssessmentMasterDataSubTab;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class WizardInitiateAssessmentFormPanel extends WorkflowWizardDomainObjectFormPanel<Assessment, InitiateAssessmentService> implements
		IDomainObjectFormPanel<Assessment> {

	/**
	 * Shared participant store; after instantiation, the participants box, the task service and
	 * validateParticipants all use this one instance.
	 */
	private IParticipantStoreStatefulService participantService;
	private AssessmentValidator assessmentValidator;

	@Override
	public IIcon getEntityIcon() {
		return new EntityIcon(EntityIconConfig.WORKFLOW_TASK_ICON.getIconName());
	}

	@Override
	public TranslatableLabel getTitle() {
		return new TranslatableLabel("wizard.ris.initiateAssessment.title");
	}

	@Override
	public void onInstantiation(Set bulkObjects) {
		// Sharing runs only after the inherited instantiation has completed, and it then looks the
		// participants box up in the main sub-tab group.
		super.onInstantiation(bulkObjects);

		shareParticipantsService();
	}

	/**
	 * Public hook that completes initiation through the task service; this panel never calls it.
	 */
	public void finishTask() {
		getTaskService().finishInitiation();
	}

	@Override
	public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
		// Only Next triggers validation, and it runs before the inherited handling, so an
		// exception from the validator stops the click before super is reached.
		if (toolbarButton instanceof NextToolbarButton) {
			doValidationDependingOnStep();
		}
		super.onBeforeToolbarButtonClick(toolbarButton);
	}

	private void doValidationDependingOnStep() {
		// Any sub-tab other than these two types moves on without validation.
		if (getSubTabContainer().getSelectedSubTab() instanceof AssessmentMasterDataSubTab) {
			validateScope();
		} else if (getSubTabContainer().getSelectedSubTab() instanceof NewParticipantsBoxDecomposed) {
			validateParticipants();
		}
	}

	private void validateScope() {
		assessmentValidator.validateScope(getObject());
	}

	private void validateParticipants() {
		assessmentValidator.validateParticipants(participantService);
	}

	private void shareParticipantsService() {
		// The found box is used without a null check, so a main sub-tab group without a
		// participants box fails here with NullPointerException.
		NewParticipantsBoxDecomposed participantsBox = UIUtil.findParticipantsBox(getMainSubTabGroup());
		participantsBox.setParticipantStoreService(participantService);
		// The task service gets the same store, so participants entered in the box are the ones
		// the task works with.
		getTaskService().setParticipantService(participantService);
	}

	@Required
	public void setParticipantService(IParticipantStoreStatefulService participantService) {
		this.participantService = participantService;
	}

	@Required
	public void setAssessmentValidator(AssessmentValidator assessmentValidator) {
		this.assessmentValidator = assessmentValidator;
	}
}
