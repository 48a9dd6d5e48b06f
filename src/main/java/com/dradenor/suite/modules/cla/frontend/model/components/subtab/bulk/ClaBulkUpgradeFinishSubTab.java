/*
 * Builds the last step of the bulk scorecard upgrade wizard, with a translated title, headline and
 * text. It also adds a chapter with a single start button. Clicking the button casts the form
 * panel to WorkflowWizardBulkActionFormPanel and runs its bulk action. The chapter is appended to
 * the sub-tab's own control container, which must already be set when initFinishButtonsContent
 * runs.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.bulk;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.cla.domain.bulk.ClaBulkUpgradeScorecardDTO;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class ClaBulkUpgradeFinishSubTab extends AbstractWizardFinishSubTab<ClaBulkUpgradeScorecardDTO> {

    public ClaBulkUpgradeFinishSubTab() {
        super(new TranslatableLabel("bulk.upgrade.subtab.finish.title"),
                new TranslatableLabel("bulk.upgrade.subtab.finish.headline"),
                new TranslatableLabel("bulk.upgrade.subtab.finish.text"));
    }

    public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
        CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();

        // Start button, runs the bulk action of the form panel
        CTaskButtonImpl startButton = new CTaskButtonImpl();
        // The form panel is cast inside the command, so a panel of another type fails only when
        // the button is clicked, not when the step is built.
        startButton.setObjectToModel(new TaskButton("bulk.upgrade.subtab.finish.button", new ICommand() {
            @Override
            public void execute() {
                WorkflowWizardBulkActionFormPanel formPanel = (WorkflowWizardBulkActionFormPanel) getFormPanel();
                formPanel.executeBulkAction();
            }
        }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
        startButton.setLabel(new TranslatableLabel("bulk.upgrade.subtab.finish.button.label"));
        // The button is added to the chapter before the chapter is attached, so it appears when
        // the chapter is shown.
        chapter.addControl(startButton, CMChapter.ControlViewMode.INVERTED);

        // Append the chapter to the main container
        ((CMAutoControlsContainer) getControlContainer()).addControl((CMControl) chapter);
    }

}
