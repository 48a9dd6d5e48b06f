/*
 * Edit-class variant of the scorecard class sub-tab that drives its own option task service.
 * getEditButton names the task by whether the scorecard was updated, then wraps the inherited edit
 * click so the controls are rebuilt after the original command runs. processFinish completes the
 * option.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.result;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.ISpontaneousSubTab;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.services.impl.taskservices.ClaOptionEditClassWithScorecardTaskServiceImpl;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;

public class ClaClassificationEditClassWithScorecardSubTab extends ClaClassificationClassWithScorecardSubTab implements ISpontaneousSubTab {

    private ClaOptionEditClassWithScorecardTaskServiceImpl taskService;

    public void processFinish() {
        taskService.completeOption();
    }

    public void setTaskService(ClaOptionEditClassWithScorecardTaskServiceImpl taskService) {
        this.taskService = taskService;
    }

    @Override
    public ClaOptionEditClassWithScorecardTaskServiceImpl getTaskService() {
        return taskService;
    }

    public void onAfterOpenTask() {
    }

    @Override
    public IButton getEditButton() {
        // The task name is set only when a scorecard exists, and an updated scorecard selects
        // Update_And_Edit_Class.
        if (getObject() != null && getObject().getScorecard() != null) {
            if (getObject().getScorecard().isScorecardUpdated()) {
                getTaskService().setTaskName("Update_And_Edit_Class");
            } else {
                getTaskService().setTaskName("Edit_Class");
            }
        }

        IButton button = super.getEditButton();
        if (button instanceof Button) {
            // Only Button instances are wrapped; other button types are returned untouched.
            final ICommand command = ((Button) button).getOnClickCommand();

            // run the original click command, then rebuild the controls
            ((Button) button).setOnClickCommand(new ICommand() {

                @Override
                public void execute() {
                    command.execute();
                    // Rebuilds after the original command so the new controls reflect the state it
                    // left.
                    initControlContainer();
                }
            });

        }

        return button;
    }

}
