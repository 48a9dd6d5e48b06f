/*
 * Supplies the closing page of the evaluation wizard for a single rating contribution. The
 * constructors set the translated title, header and text. initFinishButtonsContent adds one
 * chapter with a finish button whose command delegates to the enclosing evaluation form panel's
 * processFinish.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf.WizardEvaluateEvaluationFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

/**
 * @see AbstractWizardFinishSubTab
 */
public class EVAEvaluationWizardFinishSubTab extends AbstractWizardFinishSubTab<RatingContribution> {

	/**
	 * Construct.
	 */
	public EVAEvaluationWizardFinishSubTab() {
		// The page labels use the wizard.evaluateRating.subtab.finish keys, while the button label
		// below uses its own key ending in button.text.
		super(new TranslatableLabel("wizard.evaluateRating.subtab.finish.title"), new TranslatableLabel("wizard.evaluateRating.subtab.finish.header"), new TranslatableLabel(
				"wizard.evaluateRating.subtab.finish.text"));
	}

	/**
	 * @param title
	 *            the {@link TranslatableLabel} title
	 */
	protected EVAEvaluationWizardFinishSubTab(TranslatableLabel title) {
		// Passes only the title, leaving the header and text to the super class constructor.
		super(title);
	}

	/** {@inheritDoc} */
	@SuppressWarnings("serial")
	public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
		CMExtensibleControlsChapter chapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();

		// create button
		CTaskButtonImpl finishButton = new CTaskButtonImpl();
		finishButton.setObjectToModel(new TaskButton("toolbar.button.finish", new ICommand() {
			@Override
			public void execute() {
				// Clicking requires the enclosing form panel to be a
				// WizardEvaluateEvaluationFormPanel; otherwise the cast throws ClassCastException
				// and processFinish is never reached.
				WizardEvaluateEvaluationFormPanel initiateFormPanel = (WizardEvaluateEvaluationFormPanel) getFormPanel();
				initiateFormPanel.processFinish();
			}
		}, true, getFormPanel()).setIcon(TaskIcon.FINISH));
		finishButton.setLabel(new TranslatableLabel("wizard.evaluateRating.subtab.finish.button.text"));

		// The button is shown in INVERTED mode, and the whole chapter is appended to the container
		// returned by getControlContainer.
		chapter.addControl((CMControl) finishButton, CMChapter.ControlViewMode.INVERTED);
		((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
	}
}
