/*
 * Form panel for an EVAHardFactGenerator that adds a button after the copy button. The button
 * starts the evaHardFactGenerationJob background task for the current generator, then tells the
 * user through a notification dialog. The scheduler service is set through its setter, and execute
 * uses it directly, so it must be set before the button is clicked. Copy is enabled only while
 * getEditingBox returns null.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.formpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.base.toolbarbuttons.CreatePastHardfactsToolbarButton;
import com.dradenor.suite.modules.hardfact.services.impl.HardFactGenerationBackgroundSchedulerServiceImpl;
import com.dradenor.suite.modules.rating.domain.generator.EVAHardFactGenerator;
import com.dradenor.suite.modules.rating.services.impl.job.configur.EVAHardFactGenerationParameter;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CopyToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

public class EVAHardFactGeneratorFormPanel extends NewBasicEntityFormPanel<EVAHardFactGenerator> {


    private HardFactGenerationBackgroundSchedulerServiceImpl hardFactGenerationBackgroundSchedulerService;

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();

        CreatePastHardfactsToolbarButton createPastHardfactsToolbarButton = new CreatePastHardfactsToolbarButton(
                new ICommand() {
                    @Override
                    public void execute() {
                        // The task runs as system with a parameter built from the generator's id,
                        // with null as the second value. The dialog is shown once this call
                        // returns.
                        hardFactGenerationBackgroundSchedulerService.runBackgroundActionScheduledTaskAsSystem(
                                "evaHardFactGenerationJob",
                                new EVAHardFactGenerationParameter(getObject().getId(), null));
                        NotificationDialog messageDialog = new NotificationDialog(
                                "formPanel.evaHardFactGenerator.CreatePastHardfacts.title",
                                "formPanel.evaHardFactGenerator.CreatePastHardfacts.message");
                        getMainFrame().showModalDialog(messageDialog);
                    }
                }) {

            @Override
            public boolean isVisible() {
                // The button is hidden for objects that are marked deleted or deleted, on top of
                // the base visibility rule.
                if (super.isVisible() && !isFormObjectMarkedDeleted() && !isFormObjectDeleted()) {
                    return true;
                }
                return false;
            }

        };
        Class<CopyToolbarButton> copyToolbarButtonClass = CopyToolbarButton.class;
        // The position is found by the class of the copy button.
        addToolbarButtonAfter(createPastHardfactsToolbarButton, copyToolbarButtonClass);

    }

    public HardFactGenerationBackgroundSchedulerServiceImpl getHardFactGenerationBackgroundSchedulerService() {
        return hardFactGenerationBackgroundSchedulerService;
    }

    public void setHardFactGenerationBackgroundSchedulerService(HardFactGenerationBackgroundSchedulerServiceImpl hardFactGenerationBackgroundSchedulerService) {
        this.hardFactGenerationBackgroundSchedulerService = hardFactGenerationBackgroundSchedulerService;
    }

    @Override
    protected boolean isCopyButtonEnabled() {
        if (getEditingBox() == null) {
            return true;
        }
        return false;
    }

}
