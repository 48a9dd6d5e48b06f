/*
 * Builds the editing view of an assessment timeline. It wraps the inherited timeline controls in a
 * single-column layout and adds a finish button below them. Clicking the button first checks the
 * task due dates with a deadline validator. If the check fails, a confirmation dialog opens and
 * the click is aborted. Approving the dialog sets the timelineValid flag and runs the save command
 * again, which then skips validation and finishes the wizard manage action. The flag is shared by
 * every save command this sub-tab creates, and nothing here resets it.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardManageActionFormPanel;
import com.dradenor.suite.modules.qlf.services.validators.BusinessValidator;
import com.dradenor.suite.modules.qlf.services.validators.DeadlineValidator;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.IConfirmationDialog;

public class EditAssessmentTimelineSubTab extends QLFAssessmentTimelineSubTab {

    /**
     * Becomes true only when the user approves the deadline confirmation dialog. Once true, later
     * saves on this sub-tab never re-run deadline validation.
     */
    private boolean timelineValid;

    protected EditAssessmentTimelineSubTab(TranslatableLabel title) {
        super(title);
        // Content is built only after the form panel is initialized; building the container calls
        // getFormPanel() through getTaskButton().
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION);
    }

    @Override
    protected void initControlContainer() {
        // The parent must build its container first, because getControlContainer() below has to
        // return that container before it is replaced by the wrapper.
        super.initControlContainer();
        CMAutoControlsContainer<CMControl> container = new CSingleColumnLayoutImpl();
        // The raw cast assumes the parent's container is a CMAutoControlsContainer; any other type
        // fails with ClassCastException.
        container.addControl((CMAutoControlsContainer) getControlContainer());
        setControlContainer(container);

        CMExtensibleControlsChapter<CMControl> applyChapter = new CExtensibleControlsChapterImpl();
        container.addControl(applyChapter);
        initApplyChapter(applyChapter);
    }

    private void initApplyChapter(CMExtensibleControlsChapter<CMControl> container) {
        CTaskButtonImpl finishButton = new CTaskButtonImpl();
        finishButton.setObjectToModel(getTaskButton());
        finishButton.setLabel(new TranslatableLabel("qlf.edit.timeline.assessment.button.label"));
        // INVERTED is the view mode given to the finish button in every edit sub-tab shown here.
        container.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);
    }
    private TaskButton getTaskButton() {
        // Each call builds a new TaskButton around a new save command. The approve handler relies
        // on this to get a runnable command.
        TaskButton taskButton = new TaskButton("qlf.edit.timeline.button", getSaveCommand(), true, getFormPanel());
        taskButton.setIcon(TaskIcon.START_RESUME);
        return taskButton;
    }
    private ICommand getSaveCommand() {
        return new ICommand() {
            @Override
            public void execute() {
                // Validation is skipped once the user has approved the deadline warning. A failed
                // validation throws here, so the finish step below is not reached.
                if (!timelineValid) {
                    validateTimeline();
                }
                IDomainObjectFormPanel formPanel = getFormPanel();
                // For any other form panel type, the command does nothing after validation.
                if (formPanel instanceof  WizardManageActionFormPanel) {
                    ((WizardManageActionFormPanel) formPanel).finishManageAction();
                }
            }
        };
    }

    private void validateTimeline() {
        // Checks the current task due dates from getTaskDueDates().
        BusinessValidator deadLinesValidator = new DeadlineValidator(getTaskDueDates());
        try {
            deadLinesValidator.validate();
        } catch (BusinessException be) {
            showDeadlineConformationDialog();
            // The dialog is shown before rethrowing. The exception ends the save command, so the
            // action finishes only through the dialog's approve path.
            throw be;
        }
    }

    private void showDeadlineConformationDialog() {
        IConfirmationDialog dialog = createConformationDialog(
                "wizard.qlf.initiateAssessment.confirmDialog.deadline.message");
        dialog.getApproveButton().setOnClickCommand(new ICommand() {
            @Override
            public void execute() {
                // Set before re-running the command so that the second pass skips validation and
                // does not open the dialog again.
                timelineValid = true;
                // Runs a fresh save command. It reads the same timelineValid field and goes
                // straight to finishManageAction.
                getTaskButton().getOnClickCommand().execute();
            }
        });
        getFormPanel().getMainFrame().showModalDialog(dialog);
    }
    private IConfirmationDialog createConformationDialog(String message) {
        ConfirmationDialog dialog = new ConfirmationDialog(new TranslatableLabel(message));
        // The approve and decline titles are translation keys.
        dialog.getApproveButton().setTitle("subtab.account.confirmDialog.yes");
        dialog.getDeclineButton().setTitle("subtab.account.confirmDialog.no");
        return dialog;
    }
}
