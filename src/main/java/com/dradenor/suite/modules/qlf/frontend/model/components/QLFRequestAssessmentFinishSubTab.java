/*
 * Defines the final page of the request-assessment wizard. The public constructor passes fixed
 * translation keys for the title, chapter label and label to the base finish subtab.
 * initFinishButtonsContent adds a chapter holding one task button, and clicking it calls
 * finishTask on the surrounding WizardRequestAssessmentFormPanel.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardRequestAssessmentFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class QLFRequestAssessmentFinishSubTab extends AbstractWizardFinishSubTab<IDomainObject> {

	/**
	 * This constructor sets all three labels from fixed request-assessment keys.
	 */
	public QLFRequestAssessmentFinishSubTab() {
		super(new TranslatableLabel("wizard.qlf.request.assessment.title"),
				new TranslatableLabel("wizard.qlf.request.assessment.chapter.label"),
				new TranslatableLabel("wizard.qlf.request.assessment.label"));
	}

	/**
	 * This constructor passes only a title to the base class, for subclasses that supply their own
	 * labels.
	 */
	protected QLFRequestAssessmentFinishSubTab(TranslatableLabel title) {
		super(title);
	}

	@Override
	public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
		CMExtensibleControlsChapter chapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();
		controlsContainer.addControl(chapter);
		CTaskButtonImpl finishButton = new CTaskButtonImpl();
		// The command casts the form panel through Object to WizardRequestAssessmentFormPanel, so
		// this subtab must sit on that panel type, or the click throws ClassCastException.
		finishButton.setObjectToModel(new TaskButton("wizard.qlf.request.assessment.finishButton.title",
				new ICommand() {
					@Override
					public void execute() {
						((WizardRequestAssessmentFormPanel) (Object) getFormPanel()).finishTask();
					}
				}, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
		// The button is added to the chapter in INVERTED view mode.
		chapter.addControl((CMControl) finishButton, CMChapter.ControlViewMode.INVERTED);
	}

}
