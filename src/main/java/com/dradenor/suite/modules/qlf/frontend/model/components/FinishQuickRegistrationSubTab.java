/*
 * Builds the closing wizard step for a quick registration. The constructors hand the
 * quick-registration labels to the base finish sub-tab; the base class then calls
 * initFinishButtonsContent to fill in the controls. That method adds one chapter holding a single
 * start button, and pressing it passes control to startRegistration on the enclosing
 * initiate-registration form panel.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardInitiateRegistrationFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;

/**
 * Final step for a quick registration, offering only an immediate start with no scheduling.
 */
public class FinishQuickRegistrationSubTab extends AbstractWizardFinishSubTab<DomainObject> {
    public FinishQuickRegistrationSubTab() {
        super(new TranslatableLabel("wizard.qlf.quick.registration.finish.title"),
                new TranslatableLabel("wizard.qlf.quick.registration.finish.chapter.label"),
                new TranslatableLabel("wizard.qlf.quick.registration.finish.label"));
    }

    /**
     * Passes only a title to the base constructor, unlike the public constructors, which also set
     * the chapter label and step label.
     */
    protected FinishQuickRegistrationSubTab(TranslatableLabel title) {
        super(title);
    }

    /**
     * Runs the default constructor first so the quick-registration labels are set before the
     * container and registration are attached.
     */
    public FinishQuickRegistrationSubTab(IMSubTabContainer subTabContainer, Registration registration) {
        this();

        setSubTabContainer(subTabContainer);
        setObject(registration);
    }

    /**
     * The chapter goes into the container returned by getControlContainer(), not into the controls
     * argument.
     */
    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer controls) {
        // This chapter holds the step's only control, and no date box is added, so this step
        // offers no way to edit a planned start.
        CMExtensibleControlsChapter finishInvitedRegistrationchapter = new CExtensibleControlsChapterImpl();

        // Registration finish button
        CTaskButtonImpl finishInvitedRegistrationButton = new CTaskButtonImpl();
        // Unlike the invited variant, this command leaves plannedStart as it is before starting
        // the registration.
        finishInvitedRegistrationButton.setObjectToModel(new TaskButton("wizard.qlf.quick.registration.finishButton.title", new ICommand() {
            // The command casts the form panel to WizardInitiateRegistrationFormPanel, so pressing
            // the button inside any other wizard fails with a ClassCastException.
            @Override
            public void execute() {
                ((WizardInitiateRegistrationFormPanel) (Object) getFormPanel()).startRegistration();
            }
        }, false, getFormPanel()).setIcon(TaskIcon.FINISH));
        finishInvitedRegistrationButton.setLabel(new TranslatableLabel("subtab.qlf.quick.registration.finishButton.label"));
        // The button uses the inverted view mode, like the main buttons of the decline and invited
        // finish steps.
        finishInvitedRegistrationchapter.addControl((CMControl) finishInvitedRegistrationButton, CMChapter.ControlViewMode.INVERTED);
        ((CMAutoControlsContainer) getControlContainer()).addControl(finishInvitedRegistrationchapter);
    }
}
