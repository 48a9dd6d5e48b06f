/*
 * Form panel for hard-fact generators that works with two setter-injected services. Before each
 * save, the generator is passed to the loop-prevention service for a check. The toolbar gets an
 * extra button after the copy button. It schedules background generation of past hard facts for
 * this generator and then shows a notification dialog. The button is hidden once the form object
 * is deleted or marked deleted.
 */
package com.dradenor.suite.modules.ris.frontend.formpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.base.toolbarbuttons.CreatePastHardfactsToolbarButton;
import com.dradenor.suite.modules.hardfact.services.impl.HardFactGenerationBackgroundSchedulerServiceImpl;
import com.dradenor.suite.modules.ris.business.hardfact.HardFactGenerationParameter;
import com.dradenor.suite.modules.ris.business.hardfact.HardFactLoopPreventionService;
import com.dradenor.suite.modules.ris.domain.generator.HardFactGenerator;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CopyToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import org.springframework.beans.factory.annotation.Required;

public class HardFactGeneratorFormPanel extends NewBasicEntityFormPanel<HardFactGenerator> {

    /**
     * Injected through the required setter and used only by the past-hard-facts button command.
     */
    private HardFactGenerationBackgroundSchedulerServiceImpl hardFactGenerationBackgroundSchedulerService;

    private HardFactLoopPreventionService hardFactLoopPreventionService;

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        // The check runs after the base pre-save steps, so it sees the object as the superclass
        // prepared it.
        hardFactLoopPreventionService.checkHardfactGenerator(getObject());
    }

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();

        CreatePastHardfactsToolbarButton createPastHardfactsToolbarButton = new CreatePastHardfactsToolbarButton(new ICommand() {
            @Override
            public void execute() {
                // The named job gets this generator's id and null as the second parameter; the
                // dialog is shown once the scheduling call returns.
                hardFactGenerationBackgroundSchedulerService.runBackgroundActionScheduledTaskAsSystem("risHardFactGenerationJob",
                        new HardFactGenerationParameter(getObject().getId(), null));
                NotificationDialog messageDialog = new NotificationDialog("formPanel.risHardFactGenerator.CreatePastHardfacts.title",
                        "formPanel.risHardFactGenerator.CreatePastHardfacts.message");
                getMainFrame().showModalDialog(messageDialog);
            }
        }) {
            @Override
            public boolean isVisible() {
                // Visible only when the base rule allows it and the form object is neither deleted
                // nor marked deleted.
                if (super.isVisible() && !HardFactGeneratorFormPanel.this.isFormObjectMarkedDeleted()
                        && !HardFactGeneratorFormPanel.this.isFormObjectDeleted()) {
                    return true;
                }
                return false;

            }
        };
        // Placed directly after the copy button in the toolbar.
        addToolbarButtonAfter(createPastHardfactsToolbarButton, CopyToolbarButton.class);
    }

    @Required
    public void setHardFactGenerationBackgroundSchedulerService(
            HardFactGenerationBackgroundSchedulerServiceImpl hardFactGenerationBackgroundSchedulerService) {
        this.hardFactGenerationBackgroundSchedulerService = hardFactGenerationBackgroundSchedulerService;
    }

    @Required
    public void setHardFactLoopPreventionService(HardFactLoopPreventionService hardFactLoopPreventionService) {
        this.hardFactLoopPreventionService = hardFactLoopPreventionService;
    }

}
