/*
 * Supplies the closing page of the coordination wizard. The constructors give the page its
 * translated title, header and text. initFinishButtonsContent adds one chapter holding a finish
 * button whose command hands control to the enclosing coordination form panel's processFinish.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf.WizardCoordinateEvaluationFormPanel;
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
public class EVACoordinateWizardFinishSubTab extends AbstractWizardFinishSubTab<Rating> {

	/**
	 * Construct.
	 */
	public EVACoordinateWizardFinishSubTab() {
		// All three labels come from the wizard.coordinateRating.subtab.finish key family, so
		// renaming one of those translation keys needs the matching change here.
		super(new TranslatableLabel("wizard.coordinateRating.subtab.finish.title"), new TranslatableLabel("wizard.coordinateRating.subtab.finish.header"), new TranslatableLabel(
				"wizard.coordinateRating.subtab.finish.text"));
	}

	/**
	 * @param title
	 *            the {@link TranslatableLabel} title
	 */
	protected EVACoordinateWizardFinishSubTab(TranslatableLabel title) {
		// Only the title reaches the super class; the header and text are whatever that
		// constructor supplies.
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
				// The cast requires this sub tab to sit inside a
				// WizardCoordinateEvaluationFormPanel; in any other panel the click throws
				// ClassCastException before processFinish runs.
				WizardCoordinateEvaluationFormPanel initiateFormPanel = (WizardCoordinateEvaluationFormPanel) getFormPanel();
				initiateFormPanel.processFinish();
			}
		}, true, getFormPanel()).setIcon(TaskIcon.START_RESUME));
		finishButton.setLabel(new TranslatableLabel("wizard.coordinateRating.subtab.finish.button"));

		// The button is added in INVERTED view mode, and the chapter is then appended to the sub
		// tab's own control container as returned by getControlContainer.
		chapter.addControl((CMControl) finishButton, CMChapter.ControlViewMode.INVERTED);
		((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
	}
}
