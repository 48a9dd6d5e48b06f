/*
 * Form panel for a HardFactGenerator that adds a toolbar button, placed after the copy button,
 * which runs the "qlfHardFactGenerationJob" background task as system for the open generator and
 * then shows a notification dialog. The scheduler service comes through its setter and must be set
 * before the button is clicked, since the command uses it without a null check.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.base.toolbarbuttons.CreatePastHardfactsToolbarButton;
import com.dradenor.suite.modules.hardfact.services.impl.HardFactGenerationBackgroundSchedulerServiceImpl;
import com.dradenor.suite.modules.qlf.domain.hardfact.generator.HardFactGenerator;
import com.dradenor.suite.modules.qlf.services.hardfact.generator.HardFactGenerationParameter;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CopyToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

public class QLFHardFactGeneratorFormPanel extends NewBasicEntityFormPanel<HardFactGenerator> {

    private HardFactGenerationBackgroundSchedulerServiceImpl hardFactGenerationBackgroundSchedulerService;

    @Override
    protected void initToolbarButtons() {
        // Runs before the custom button is added, so the inherited buttons are set up when it is
        // placed after the copy button.
        super.initToolbarButtons();
        CreatePastHardfactsToolbarButton createPastHardfactsToolbarButton = new CreatePastHardfactsToolbarButton(
                new ICommand() {
            @Override
            public void execute() {
                // The parameter carries null first and the generator's id second; getObject() is
                // read at click time, so the job gets the id of whatever object the form holds
                // then.
                hardFactGenerationBackgroundSchedulerService.runBackgroundActionScheduledTaskAsSystem("qlfHardFactGenerationJob",
                        new HardFactGenerationParameter(null, getObject().getId()));
                NotificationDialog messageDialog = new NotificationDialog(
                        "formPanel.qlfHardFactGenerator.CreatePastHardfacts.title",
                        "formPanel.qlfHardFactGenerator.CreatePastHardfacts.message");
                getMainFrame().showModalDialog(messageDialog);
            }
        }) {
            @Override
            public boolean isVisible() {
                // Hidden when the base button is hidden or the generator is deleted or marked
                // deleted, so no job can be started for it.
                if (!super.isVisible() || isFormObjectMarkedDeleted() || isFormObjectDeleted()) {
                    return false;
                }
                return true;
            }
        };
        addToolbarButtonAfter(createPastHardfactsToolbarButton, CopyToolbarButton.class);
    }

    public HardFactGenerationBackgroundSchedulerServiceImpl getHardFactGenerationBackgroundSchedulerService() {
        return hardFactGenerationBackgroundSchedulerService;
    }

    public void setHardFactGenerationBackgroundSchedulerService(HardFactGenerationBackgroundSchedulerServiceImpl hardFactGenerationBackgroundSchedulerService) {
        this.hardFactGenerationBackgroundSchedulerService = hardFactGenerationBackgroundSchedulerService;
    }

    @Override
    protected boolean isCopyButtonEnabled() {
        // Copy is enabled only while no editing box exists; once one is present, copying is
        // disabled.
        if (getEditingBox() == null) {
            return true;
        }
        return false;
    }
}
