/*
 * Builds the last page of the wizard that defines an evaluation, offering two ways to finish:
 * starting now or scheduling for a planned date. Each button first adjusts or saves the rating's
 * plannedStart, then calls processFinish or processSchedule on the enclosing initiate form panel.
 * The date box writes straight into that same property. The start button's label is chosen lazily
 * through workflowUtil and cached in showCoordinator, so setWorkflowUtil must run before that
 * label is first translated.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf.WizardInitiateEvaluationFormPanel;
import com.dradenor.suite.modules.rating.services.InitiateEvaluationTaskService;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Calendar;

import org.apache.wicket.model.PropertyModel;

/**
 * @see AbstractWizardFinishSubTab
 */
public class EVAInitiateWizardFinishSubTab extends AbstractWizardFinishSubTab<Rating> {

	/** instance for getting the correct label for coordinator */
	private WorkflowUtil workflowUtil;

	/** cached flag whether the coordinator label is shown */
	private Boolean showCoordinator;

	/**
	 * Construct.
	 */
	public EVAInitiateWizardFinishSubTab() {
		super(new TranslatableLabel("wizard.evaluationDefine.subtab.start.title"), new TranslatableLabel("wizard.evaluationDefine.subtab.start.headline"), new TranslatableLabel(
				"wizard.evaluationDefine.subtab.start.text"));
	}

	/**
	 * @param title
	 *            the {@link TranslatableLabel} title
	 */
	protected EVAInitiateWizardFinishSubTab(TranslatableLabel title) {
		super(title);
	}

	/** {@inheritDoc} */
	@SuppressWarnings("serial")
	public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
		CMExtensibleControlsChapter chapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();
		// create button
		CTaskButtonImpl startButton = new CTaskButtonImpl();
		startButton.setObjectToModel(new TaskButton("toolbar.button.start", new ICommand() {
			@Override
			public void execute() {
				// As with the schedule button, this cast assumes the enclosing panel is a
				// WizardInitiateEvaluationFormPanel.
				WizardInitiateEvaluationFormPanel initiateFormPanel = (WizardInitiateEvaluationFormPanel) getFormPanel();

				// Starting now discards any planned date. Clearing it and saving the draft first
				// means the rating handed to processFinish carries no planned start.
				if (getObject().getPlannedStart() != null) {
					getObject().setPlannedStart(null);
					((InitiateEvaluationTaskService) initiateFormPanel.getTaskService()).draftSave();
				}

				initiateFormPanel.processFinish();
			}
		}, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));

		// The key is picked inside getTranslation, so the coordinator decision waits until the
		// label is translated rather than being made when the button is built.
		startButton.setLabel(new TranslatableLabel(new CustomTranslationHolder() {
			public String getTranslation() {
				String buttonLabel = "wizard.evaluationDefine.subtab.start.button.start";
				// setup new label for coordinator role
				if (isVisibleCoordinator()) {
					buttonLabel = "wizard.evaluation.coordination.define.subtab.start.button.start";
				}

				return WicketUtility.getInstance().getTranslation(buttonLabel);
			}
		}));

		chapter.addControl((CMControl) startButton, CMChapter.ControlViewMode.INVERTED);

		// create button
		CTaskButtonImpl scheduleButton = new CTaskButtonImpl();
		scheduleButton.setObjectToModel(new TaskButton("toolbar.button.schedule", new ICommand() {
			@Override
			public void execute() {
				WizardInitiateEvaluationFormPanel initiateFormPanel = (WizardInitiateEvaluationFormPanel) getFormPanel();
				((InitiateEvaluationTaskService) initiateFormPanel.getTaskService()).draftSave();

				// The draft is saved above even when this check then fails. Scheduling needs a
				// date that is not before the current time: a planned start of yesterday, or none
				// at all, raises the translated BusinessException, and processSchedule is not
				// called.
				if ((getObject().getPlannedStart() == null) || getObject().getPlannedStart().before(Calendar.getInstance().getTime())) {
					throw new BusinessException(new TranslatableLabel("rating.bulk.action.start.validation.planndedStart.error"));
				}

				initiateFormPanel.processSchedule();
			}
		}, true, getFormPanel()).setIcon(TaskIcon.SCHEDULE));
		scheduleButton.setLabel(new TranslatableLabel("wizard.evaluationDefine.subtab.start.button.schedule"));

		chapter.addControl((CMControl) scheduleButton, CMChapter.ControlViewMode.INVERTED);

		CDateBox plannedStart = new CDateBoxImpl();
		plannedStart.setLabel(new TranslatableLabel("wizard.evaluationDefine.subtab.start.plannedStart"));
		// The raw PropertyModel binds the date box to the rating's plannedStart, the same value
		// the start button clears and the schedule button checks.
		plannedStart.setModel(new PropertyModel(getObject(), "plannedStart"));

		chapter.addControl((CMControl) plannedStart);

		((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
	}

	/**
	 * @param workflowUtil
	 *            sets the workflow util to check whether the rating is coordinable
	 */
	public void setWorkflowUtil(WorkflowUtil workflowUtil) {
		// isVisibleCoordinator needs this whenever the object is a Rating; without it the label
		// lookup throws NullPointerException.
		this.workflowUtil = workflowUtil;
	}

	/**
	 * @return <code> true</code> if the coordinator label should be initiated
	 */
	private boolean isVisibleCoordinator() {
		// Computed once. A null or non-Rating object gives false without consulting workflowUtil;
		// otherwise isCoordinable decides. The result is then reused by every later call.
		if (showCoordinator == null) {
			showCoordinator = (getObject() instanceof Rating) && workflowUtil.isCoordinable(getObject());
		}

		return showCoordinator;
	}
}
