/*
 * Builds the final step of the bulk-create measure wizard: a sub tab with translated title,
 * headline and text and a single start button. The button's command clears the bulk action
 * processor's object set and then runs the bulk action of the WizardBulkMeasure form panel. The
 * command therefore depends on the owning panel being that wizard.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.bulk;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.meacontrolling.domain.MctBulkCreateDTO;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.bulk.WizardBulkMeasure;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class MctBulkCreateFinishSubTab extends AbstractWizardFinishSubTab<MctBulkCreateDTO> {
    /**
     * Unlike the title-only constructor, this one does not set the content-initialization mode,
     * leaving whatever the base class uses.
     */
    public MctBulkCreateFinishSubTab() {
        super(
                new TranslatableLabel("subtab.bulk.mctMeasure.create.step4.title"),
                new TranslatableLabel("subtab.bulk.mctMeasure.create.step4.headline"),
                new TranslatableLabel("subtab.bulk.mctMeasure.create.step4.text"));
    }

    protected MctBulkCreateFinishSubTab(TranslatableLabel title) {
        super(title);
        setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
        CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();

        CTaskButtonImpl startButton = new CTaskButtonImpl();
        startButton.setObjectToModel(new TaskButton("subtab.bulk.mctMeasure.create.step4.button", new ICommand() {
            @Override
            public void execute() {
                WizardBulkMeasure formPanel = (WizardBulkMeasure) getFormPanel();
                // The processor's bulk objects are set to null before executeBulkAction is called,
                // so any set an earlier step stored there is gone when the action runs.
                formPanel.getBulkActionProcessor().setBulkObjects(null);
                formPanel.executeBulkAction();
            }
        }, false, getFormPanel())
                .setIcon(TaskIcon.START_RESUME));
        startButton.setLabel(new TranslatableLabel("subtab.bulk.mctMeasure.create.step4.button.text"));

        chapter.addControl(startButton, CMChapter.ControlViewMode.INVERTED);
        ((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
    }
}
