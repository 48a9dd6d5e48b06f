/*
 * Final wizard step that starts a classification: it adds one chapter holding a finish task
 * button, and pressing that button asks the enclosing form panel, which must be a
 * WFTaskWizardInitiateClassification, to finish the task. Any error keys returned are shown as
 * feedback errors, and then a ValidationBusinessException aborts the command; an empty list lets
 * the command complete normally.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.cla.frontend.model.mainframe.content.formpanel.wf.WFTaskWizardInitiateClassification;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import java.util.List;

public class ClaClassificationStartSubTab extends AbstractWizardFinishSubTab<DomainObject> {


    /**
     * Uses fixed translation keys for the step title, its chapter label and its label.
     */
    public ClaClassificationStartSubTab() {
        super(new TranslatableLabel("subtab.claClassification.start.initiate.title"),
                new TranslatableLabel("subtab.claClassification.start.initiate.chapter.label"),
                new TranslatableLabel("subtab.claClassification.start.initiate.label"));
    }

    /**
     * Lets subclasses supply just their own title through the single-label superclass constructor.
     */
    protected ClaClassificationStartSubTab(TranslatableLabel title) {
        super(title);
    }


    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
        // The chapter is put into the sub-tab's own control container at the end, rather than into
        // the controlsContainer argument.
        CMExtensibleControlsChapter chapter = (CMExtensibleControlsChapter)new CExtensibleControlsChapterImpl();
        CTaskButtonImpl finishButton = new CTaskButtonImpl();
        finishButton.setObjectToModel(new TaskButton("subtab.claClassification.start.initiate.finishButton.title", new ICommand() {
            @Override
            public void execute() {
                // The cast through Object compiles whatever the declared form panel type is; at
                // run time it throws ClassCastException unless the panel is a
                // WFTaskWizardInitiateClassification.
                List<String> errorMessages = ((WFTaskWizardInitiateClassification) (Object) getFormPanel()).finishTask();
                checkErrors(errorMessages);
            }
        }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
        finishButton.setLabel(new TranslatableLabel("subtab.claClassification.start.initiate.finishButton.label"));
        chapter.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);

        ((CMAutoControlsContainer) getControlContainer()).addControl((CMControl) chapter);
    }

    /**
     * Each message is used as a translation key for its own feedback error; the thrown exception
     * carries an empty label because the messages were already reported one by one.
     */
    private void checkErrors(List<String> errorMessages) {
        if (!errorMessages.isEmpty()) {
            for (String error : errorMessages) {
                FeedbackReporter.INSTANCE.error(new TranslatableLabel(error), new CControl[0]);
            }
            throw new ValidationBusinessException(new TranslatableLabel());
        }
    }

}
