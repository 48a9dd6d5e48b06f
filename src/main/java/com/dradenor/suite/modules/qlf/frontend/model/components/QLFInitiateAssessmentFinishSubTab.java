/*
 * Builds the finish step of the assessment-start wizard: one extensible chapter holding a start
 * button, a schedule button and a planned-start date box, added to the sub tab's control
 * container. Both button commands cast the edited object to Assessment and the form panel to
 * WizardInitiateAssessmentFormPanel, so these casts fail for any other object or panel. They share
 * plannedStart, which the date box edits. Starting clears that date before finishing the task,
 * while scheduling finishes the task only after checking the date.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardInitiateAssessmentFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

import java.util.Calendar;

import org.apache.wicket.model.PropertyModel;

/**
 * The type parameter is DomainObject, but both commands need the edited object to be an Assessment
 * at run time.
 */
public class QLFInitiateAssessmentFinishSubTab extends AbstractWizardFinishSubTab<DomainObject> {

    public QLFInitiateAssessmentFinishSubTab() {
        // The default constructor passes three translation keys, for the title, the chapter label
        // and the label.
        super(new TranslatableLabel("wizard.qlf.start.title"),
                new TranslatableLabel("wizard.qlf.start.chapter.label"),
                new TranslatableLabel("wizard.qlf.start.label"));
    }

    /**
     * Lets subclasses supply their own title while reusing the finish buttons.
     */
    protected QLFInitiateAssessmentFinishSubTab(TranslatableLabel title) {
        super(title);
    }

    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
        final CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();

        final CTaskButtonImpl finishButton = new CTaskButtonImpl();

        // Passing false here, unlike true for scheduling, distinguishes the two TaskButton
        // variants.
        finishButton.setObjectToModel(new TaskButton("wizard.qlf.start.finishButton.title", new ICommand() {
            // Clearing plannedStart before finishTask discards any date already entered in the
            // date box, so starting never keeps a schedule.
            @Override
            public void execute() {
                ((Assessment) getObject()).setPlannedStart(null);

                ((WizardInitiateAssessmentFormPanel) (Object) getFormPanel()).finishTask();
            }
        }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
        finishButton.setLabel(new TranslatableLabel("subtab.qlf.start.finishButton.label"));

        chapter.addControl((CMControl) finishButton, CMChapter.ControlViewMode.INVERTED);

        final CTaskButtonImpl scheduleButton = new CTaskButtonImpl();
        // Both buttons end in the same finishTask call; they differ in the plannedStart check, the
        // flag passed to TaskButton and the icon.
        scheduleButton.setObjectToModel(new TaskButton("toolbar.button.schedule", new ICommand() {
            @Override
            public void execute() {
                // Scheduling requires a planned start strictly after the current time; null or a
                // past date is rejected with a validation error before finishTask runs.
                if (((Assessment) getObject()).getPlannedStart() == null ||
                        ((Assessment) getObject()).getPlannedStart().before(Calendar.getInstance().getTime())) {
                    // Throwing here stops execute before finishTask, so nothing is finished. For
                    // example, a planned start of 10:00 checked at 10:05 is before now and is
                    // rejected.
                    throw new ValidationBusinessException(new TranslatableLabel("plannedStartDate.nullOrBefore"));
                }

                ((WizardInitiateAssessmentFormPanel) (Object) getFormPanel()).finishTask();
            }
        }, true, getFormPanel()).setIcon(TaskIcon.SCHEDULE));

        scheduleButton.setLabel(new TranslatableLabel("qlf.subtab.start.scheduleButton.title"));

        chapter.addControl((CMControl) scheduleButton, CMChapter.ControlViewMode.INVERTED);

        // The date box is added after both buttons in the same chapter, with the default view mode
        // rather than INVERTED.
        final CDateBox plannedStart = new CDateBoxImpl();
        // The date box writes straight into plannedStart of the object, which both buttons read.
        plannedStart.setModel(new PropertyModel(getObject(), "plannedStart"));
        // The chapter reaches the sub tab only through this last call, after all three controls
        // are in it.
        chapter.addControl((CMControl) plannedStart);

        ((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
    }
}
