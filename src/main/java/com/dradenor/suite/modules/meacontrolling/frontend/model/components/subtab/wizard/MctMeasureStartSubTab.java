/*
 * First finish step of the measure-initiation wizard, showing a single start button whose command
 * asks the form panel to finish the task. Returned messages become feedback errors and a
 * ValidationBusinessException that stops the finish.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.wizard;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.wf.WFTaskWizardInitiateMeasure;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import java.util.List;

public class MctMeasureStartSubTab extends AbstractWizardFinishSubTab<DomainObject> {

	public MctMeasureStartSubTab() {
		super(new TranslatableLabel("wizard.mctMeasure.initiate.start.title"),
			  new TranslatableLabel("wizard.mctMeasure.initiate.start.chapter.label"),
			  new TranslatableLabel("wizard.mctMeasure.initiate.start.label"));
	}

	/**
	 * Lets subclasses supply only a title, leaving the chapter and label texts to the superclass's
	 * single-argument constructor.
	 */
	protected MctMeasureStartSubTab(TranslatableLabel title) {
		super(title);
	}

	@Override
	public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
		CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();
		CTaskButtonImpl finishButton = new CTaskButtonImpl();
		finishButton.setObjectToModel(new TaskButton("wizard.mctMeasure.initiate.start.finishButton.title", new ICommand() {
			@Override
			public void execute() {
				// Casting through Object compiles whatever the declared form panel type is; at run
				// time the panel must be a WFTaskWizardInitiateMeasure, otherwise a
				// ClassCastException is thrown.
				List<String> errorMessages = ((WFTaskWizardInitiateMeasure) (Object) getFormPanel()).finishTask();
				checkErrors(errorMessages);
			}
		}, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
		finishButton.setLabel(new TranslatableLabel("wizard.mctMeasure.initiate.start.finishButton.label"));
		chapter.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);
		((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
	}
	
	private void checkErrors(List<String> errorMessages) {
		// An empty list means success and returns normally; otherwise every message is reported
		// before the exception aborts the finish.
		if (!errorMessages.isEmpty()) {
			for (String error : errorMessages) {
				FeedbackReporter.INSTANCE.error(new TranslatableLabel(error));
			}
			throw new ValidationBusinessException(new TranslatableLabel());
		}
	}
}
