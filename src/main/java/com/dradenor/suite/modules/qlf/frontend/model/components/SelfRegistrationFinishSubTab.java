/*
 * Builds the last step of the self registration wizard as a finish sub tab whose content is one
 * chapter holding a single task button. Clicking the button calls finish on the wizard's form
 * panel, so this sub tab works only inside the self registration wizard panel. The chapter is
 * added to the control container that is already set, which initFinishButtonsContent relies on.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardSelfRegistrationFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class SelfRegistrationFinishSubTab extends AbstractWizardFinishSubTab<DomainObject> {
	/**
	 * Uses fixed translation keys for the title, the chapter label and the label.
	 */
	public SelfRegistrationFinishSubTab() {
		super(new TranslatableLabel("wizard.qlf.reg.answer.finish.title"),
				new TranslatableLabel("wizard.qlf.reg.answer.finish.chapter.label"),
				new TranslatableLabel("wizard.qlf.reg.answer.finish.label"));
	}

	/**
	 * Lets a subclass pass its own title; no chapter label or label is given here.
	 */
	protected SelfRegistrationFinishSubTab(TranslatableLabel title) {
		super(title);
	}

	/**
	 * Adds a single finish button that calls finish on the self registration wizard panel; it
	 * casts, so it only works in that panel.
	 */
	@Override
	public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
		CMExtensibleControlsChapter chapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();

		CTaskButtonImpl finishButton = new CTaskButtonImpl();
		// The form panel is cast through Object, so the compiler accepts the cast whatever type
		// getFormPanel declares.
		finishButton.setObjectToModel(new TaskButton("wizard.qlf.answer.finishButton.title", new ICommand() {
			@Override
			public void execute() {
				((WizardSelfRegistrationFormPanel) (Object) getFormPanel()).finish();
			}
		}, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
		finishButton.setLabel(new TranslatableLabel("subtab.qlf.reg.answer.finishButton.label"));
		// Inverted view mode sets the label against the button in the chapter.
		chapter.addControl((CMControl) finishButton, CMChapter.ControlViewMode.INVERTED);

		((CMAutoControlsContainer)getControlContainer()).addControl(chapter);
	}
}
