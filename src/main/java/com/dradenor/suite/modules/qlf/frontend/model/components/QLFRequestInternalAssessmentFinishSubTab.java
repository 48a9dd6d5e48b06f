/*
 * Defines the final page of the internal-only request-assessment wizard. It mirrors the
 * request-assessment finish subtab but uses the internalOnly translation keys.
 * initFinishButtonsContent adds a chapter with one task button, and clicking it calls finishTask
 * on the surrounding WizardInternalRequestAssessmentFormPanel.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardInternalRequestAssessmentFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class QLFRequestInternalAssessmentFinishSubTab extends AbstractWizardFinishSubTab<IDomainObject> {

	/**
	 * This constructor sets the title, chapter label and label from fixed internalOnly keys.
	 */
	public QLFRequestInternalAssessmentFinishSubTab() {
		super(new TranslatableLabel("wizard.qlf.request.assessment.internalOnly.title"),
				new TranslatableLabel("wizard.qlf.request.assessment.internalOnly.chapter.label"),
				new TranslatableLabel("wizard.qlf.request.assessment.internalOnly.label"));
	}

	/**
	 * This constructor passes only a title to the base class, for subclasses that provide the
	 * remaining labels.
	 */
	protected QLFRequestInternalAssessmentFinishSubTab(TranslatableLabel title) {
		super(title);
	}

	@Override
	public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
		CMExtensibleControlsChapter chapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();
		controlsContainer.addControl(chapter);
		CTaskButtonImpl finishButton = new CTaskButtonImpl();
		// The command casts the form panel through Object to
		// WizardInternalRequestAssessmentFormPanel, so the subtab must be hosted by that panel
		// type, or executing the button throws ClassCastException.
		finishButton.setObjectToModel(new TaskButton("wizard.qlf.request.assessment.internalOnly.finishButton.title",
				new ICommand() {
					@Override
					public void execute() {
						((WizardInternalRequestAssessmentFormPanel) (Object) getFormPanel()).finishTask();
					}
				}, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
		// The button is placed in the chapter in INVERTED view mode.
		chapter.addControl((CMControl) finishButton, CMChapter.ControlViewMode.INVERTED);
	}

}
