/*
 * Final step of the registration-answer wizard: it adds one chapter holding a task button whose
 * command calls finish() on the owning WizardAnswerRegistrationFormPanel. The public constructor
 * fixes the keys for the title, the chapter label and the body text, while the protected one takes
 * only a title.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardAnswerRegistrationFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class AnswerRegistrationFinishSubTab extends AbstractWizardFinishSubTab<DomainObject> {

	public AnswerRegistrationFinishSubTab() {
		super(new TranslatableLabel("wizard.qlf.reg.answer.finish.title"), new TranslatableLabel(
				"wizard.qlf.reg.answer.finish.chapter.label"), new TranslatableLabel("wizard.qlf.reg.answer.finish.label"));
	}
	
	protected AnswerRegistrationFinishSubTab(TranslatableLabel theTitle) {
		super(theTitle);
	}
	
	/**
	 * Appends the new chapter to the sub tab's own control container from getControlContainer(),
	 * so that container must already be set when this runs.
	 */
	@Override
	public void initFinishButtonsContent(CMAutoControlsContainer theControlsContainer) {
		CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();
		CTaskButtonImpl finishButton = new CTaskButtonImpl();
		// The command resolves the owning panel only when the button is clicked. If that panel is
		// not a WizardAnswerRegistrationFormPanel, the cast throws ClassCastException at that
		// point.
		finishButton.setObjectToModel(new TaskButton("wizard.qlf.answer.finishButton.title", new ICommand() {

			@Override
			public void execute() {
				((WizardAnswerRegistrationFormPanel) (Object) getFormPanel()).finish();
			}
		}, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
		// The control label uses a subtab key, separate from the wizard key given as the task
		// button's title.
		finishButton.setLabel(new TranslatableLabel("subtab.qlf.reg.answer.finishButton.label"));
		chapter.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);
		((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
	}
}
