/*
 * Configures the inherited evaluator-assignment sub-tab for adding evaluators through a wizard. It
 * merges contributions, hides the N/A option and the coordinator, and keeps existing evaluators
 * from being edited or removed. It plugs in a builder that adds evaluators. It clears the cache by
 * refreshing the task service of the WizardAddEvaluatorFormPanel that owns it.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions;

import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.EVAContributionAssignEvaluatorSubTab;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVAContributionAddEvaluatorControlBuilder;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVAContributionAssigntEvaluatorControlBuilder;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IEvaluatorAware;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.manageactions.WizardAddEvaluatorFormPanel;
import com.dradenor.suite.modules.rating.services.manageactions.AddEvaluatorTaskService;

public class AssignEvaluatorSubTab extends EVAContributionAssignEvaluatorSubTab {

	@Override
	public void onActivate() {
		// The control container is rebuilt on every activation, so the controls reflect the
		// current state each time the tab is shown.
		initControlContainer();
	}

	@Override
	protected boolean isNeedMergeContributions() {
		return true;
	}

	@Override
	protected boolean getUseNA() {
		return false;
	}

	@Override
	public boolean isShowCoordinator() {
		return false;
	}

	@Override
	public boolean isEvaluatorsCannotBeEditedOrRemoved() {
		return true;
	}

	@Override
	protected void cleanEvaluatorCash(IEvaluatorAware panel) {
		// The panel argument is ignored. The cache is reached through getFormPanel instead, which
		// assumes that panel is a WizardAddEvaluatorFormPanel whose task service is an
		// AddEvaluatorTaskService. Otherwise the casts throw ClassCastException.
		AddEvaluatorTaskService addEvaluationService = (AddEvaluatorTaskService) ((WizardAddEvaluatorFormPanel) getFormPanel()).getTaskService();
		addEvaluationService.refresh();
	}

	@Override
	protected EVAContributionAssigntEvaluatorControlBuilder createAssignEvaluatorControlBuilder() {
		// getUseNA() is false here, so the builder is created without the N/A option. The builder
		// configurer and participant service come from the superclass.
		return new EVAContributionAddEvaluatorControlBuilder(this.getObject(),
				this.builderConfigurer, this.getFormPanel(),
				getUseNA(),
				participantStoreStatelessService);
	}
}
