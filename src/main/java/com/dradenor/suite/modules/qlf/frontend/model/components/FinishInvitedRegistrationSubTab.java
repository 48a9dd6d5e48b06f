/*
 * Builds the last step of the wizard that starts an invited registration, offering two ways to
 * finish: start at once, or schedule the start for a date picked in the date box below the
 * buttons. Both buttons end in startRegistration() on the owning
 * WizardInitiateRegistrationFormPanel and differ only in what they leave in the registration's
 * planned start, which the date box edits directly. The step title is switched for registrations
 * whose type follows the quick registration workflow.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardInitiateRegistrationFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;

import java.util.Calendar;
import java.util.Date;

import org.apache.wicket.model.PropertyModel;

public class FinishInvitedRegistrationSubTab extends AbstractWizardFinishSubTab<DomainObject> {
    public FinishInvitedRegistrationSubTab() {
        super(new TranslatableLabel("wizard.qlf.invited.registration.finish.title"),
                new TranslatableLabel("wizard.qlf.invited.registration.finish.chapter.label"),
                new TranslatableLabel("wizard.qlf.invited.registration.finish.label"));
    }

    protected FinishInvitedRegistrationSubTab(TranslatableLabel title) {
        super(title);
    }

    /**
     * this() sets the labels first, then the container and the registration that the buttons and
     * date box work on are set.
     */
    public FinishInvitedRegistrationSubTab(IMSubTabContainer subTabContainer, Registration registration) {
        this();

        setSubTabContainer(subTabContainer);
        setObject(registration);
    }

    @Override
    public TranslatableLabel getTitle() {
        // The quick title is used only inside the initiate wizard; in any other panel the base
        // title is returned even for quick registrations.
        if ((Object) getFormPanel() instanceof WizardInitiateRegistrationFormPanel) {
            // A registration with no type yet falls through to the base title.
            if ((((Registration)getObject()).getType() != null) &&
                ((Registration)getObject()).getType().getWorkflow().equals(WorkflowValue.Quick_Registration)) {
                return new TranslatableLabel("wizard.qlf.quick.registration.finish.title");
            }
        }

        return super.getTitle();
    }
    
    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer controls) {
        CMExtensibleControlsChapter finishInvitedRegistrationchapter = new CExtensibleControlsChapterImpl();

        // Registration finish button
        CTaskButtonImpl finishInvitedRegistrationButton = new CTaskButtonImpl();
        // Clears the planned start before starting, so startRegistration() sees no planned start
        // even if a date was already picked in the date box.
        finishInvitedRegistrationButton.setObjectToModel(new TaskButton("wizard.qlf.invited.registration.finishButton.title", new ICommand() {
            @Override
            public void execute() {
                ((Registration)getObject()).setPlannedStart(null);
                ((WizardInitiateRegistrationFormPanel) (Object) getFormPanel()).startRegistration();
            }
        }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
        finishInvitedRegistrationButton.setLabel(new TranslatableLabel("subtab.qlf.invited.registration.finishButton.label"));
        finishInvitedRegistrationchapter.addControl((CMControl) finishInvitedRegistrationButton, CMChapter.ControlViewMode.INVERTED);
        ((CMAutoControlsContainer) getControlContainer()).addControl(finishInvitedRegistrationchapter);

        // Schedule start of registration button
        CTaskButtonImpl sscheduleInvitedRegistrationButton = new CTaskButtonImpl();
        sscheduleInvitedRegistrationButton.setObjectToModel(new TaskButton("toolbar.button.schedule", new ICommand() {
            @Override
            public void execute() {
                // The planned start must be set and not earlier than the current time; a time
                // equal to now passes. For example, a date one hour ahead starts the registration
                // with that date still set, while yesterday's date or an empty box leads to the
                // validation error below.
                if ((((Registration)getObject()).getPlannedStart() != null) &&
                       !((Registration)getObject()).getPlannedStart().before(Calendar.getInstance().getTime())) {
                    ((WizardInitiateRegistrationFormPanel) (Object) getFormPanel()).startRegistration();
                } else {
                    // Thrown from the command, so nothing is started when the date is missing or
                    // in the past.
                    throw new ValidationBusinessException(new TranslatableLabel("plannedStartDate.nullOrBefore"));
                }
            }
        }, true, getFormPanel()).setIcon(TaskIcon.SCHEDULE));
        sscheduleInvitedRegistrationButton.setLabel(new TranslatableLabel("qlf.subtab.start.registration.scheduleButton.title"));
        finishInvitedRegistrationchapter.addControl((CMControl) sscheduleInvitedRegistrationButton, CMChapter.ControlViewMode.INVERTED);

        CDateBox plannedDateTime = new CDateBoxImpl();

        // The property model reads and writes the plannedStart property of the registration held
        // when this method runs, so the date chosen here is the one the schedule button checks.
        plannedDateTime.setModel(new PropertyModel<Date>(getObject(), "plannedStart"));
        finishInvitedRegistrationchapter.addControl((CMControl) plannedDateTime);
    }
}
