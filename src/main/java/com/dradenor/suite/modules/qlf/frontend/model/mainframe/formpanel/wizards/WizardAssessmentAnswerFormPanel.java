/*
 * Wizard panel for answering an Assessment, where nearly all work goes to the inherited
 * taskService. The toolbar is rebuilt from the wizard button set. A Next click first validates
 * through the task service and then falls through to the base click handling. Draft saving stores
 * the task service state first, then the answer sheet subtab currently being edited.
 * finishAnswering, getContribution and getAnswers pass straight through to the task service, so
 * their results depend on the concrete task service a subclass is given.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.utils.ControlsPermissionUtil;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.ToolbarButtonUtil;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFAssessmentAnswersheetSubTab;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/** Abstract wizard panel to answer QLFAssessments
 *  For assessments{@code Assessment}.
 *
 */
public abstract class WizardAssessmentAnswerFormPanel extends WorkflowWizardDomainObjectFormPanel<Assessment, AnswerTaskService<Assessment>> {

	AnswerService answerService;

	@Autowired
	protected ControlsPermissionUtil controlsPermissionUtil;

	/**
	 * Setter injection point for the package-private answerService field, whereas
	 * controlsPermissionUtil is field-autowired.
	 */
	public void setAnswerService(AnswerService answerService) {
		this.answerService = answerService;
	}

    @Override
    protected void initToolbarButtons() {
        // Clears the buttons registered so far, so the panel ends up with exactly the list
        // ToolbarButtonUtil builds for this wizard and no duplicates.
        removeAllToolbarButtons();
        for (IMToolbarButton curButton : ToolbarButtonUtil.createToolbarButtonsForWizard(this)) {
            addToolbarButton(curButton);
        }
    }

	/**
	 * With a Spring transactional proxy, validation and the base click handling share one
	 * transaction.
	 */
	@Transactional
	@Override
	public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
		// Only Next is validated, and before super is called, so an exception thrown by validate
		// stops the click before the base handler runs; other buttons skip validation.
		if (toolbarButton instanceof NextToolbarButton) {
			taskService.validate();
		}
		super.onBeforeToolbarButtonClick(toolbarButton);
	}
	
	@Transactional
	@Override
	public void onDraftSave(DraftSaveType type) {
		// The task service saves first; the subtab save follows in the same transaction.
		taskService.draftSave();
		
		for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
			// Only the subtab that is both an answer sheet subtab and the current editing box is
			// draft-saved; if the editing box is some other kind of subtab, only the task service
			// state is saved.
			if (subTab instanceof QLFAssessmentAnswersheetSubTab && getEditingBox().equals(subTab)) {
				((QLFAssessmentAnswersheetSubTab) subTab).draftSave();												
			}
		}
	}

	public void finishAnswering() {
		taskService.finishAnswering();
	}
	
	/**
	 * The task service of each concrete wizard decides which responder contribution is being
	 * answered.
	 */
	public IAbstractResponderContribution getContribution() {
		return taskService.getContribution();
	}

	public Collection<IAbstractAnswer> getAnswers() {
		return taskService.getAnswers();
	}
	
	@Override
	public TranslatableLabel getTitle() {
		// Fixed translation key, independent of the concrete wizard subclass.
		return new TranslatableLabel("qlf.wizard.answer");
	}
	
	@Override
	public IIcon getEntityIcon() {
		return new EntityIcon("qlfAssessment");
	}
}
