/*
 * Builds the closing step of the bulk-finish wizard: a sub tab with fixed translated title,
 * headline and text, plus one start button. When pressed, the button casts the owning form panel
 * to WizardBulkMeasure and calls executeBulkAction, so this sub tab only works inside that wizard.
 * Both constructors defer content building until the sub tab is activated manually.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.bulk;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.meacontrolling.domain.MctBulkFinishDTO;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.bulk.WizardBulkMeasure;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class BulkFinishMeasuresSubTab extends AbstractWizardFinishSubTab<MctBulkFinishDTO> {
    public BulkFinishMeasuresSubTab() {
        super(
                new TranslatableLabel("wizard.bulk.finish.action.subtab.end.title"),
                new TranslatableLabel("wizard.bulk.finish.action.subtab.end.headline"),
                new TranslatableLabel("wizard.bulk.finish.action.subtab.finish.text"));
        // Content is built only on manual activation, so the chapter, the button and its command
        // are created when this step is opened.
        setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    /**
     * Lets subclasses pass their own title while keeping the manual-activation content
     * initialization.
     */
    protected BulkFinishMeasuresSubTab(TranslatableLabel title) {
        super(title);
        setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    /**
     * The controlsContainer argument is not used; the chapter goes into the container from
     * getControlContainer(). The form panel is looked up when the button is clicked, not when it
     * is built.
     */
    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
        CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();

        CTaskButtonImpl startButton = new CTaskButtonImpl();
        startButton.setObjectToModel(new TaskButton("mea.toolbar.button.bulk.action.finish", new ICommand() {
            @Override
            public void execute() {
                WizardBulkMeasure formPanel = (WizardBulkMeasure) getFormPanel();
                formPanel.executeBulkAction();
            }
        }, false, getFormPanel()) {}
                .setIcon(TaskIcon.START_RESUME));
        startButton.setLabel(new TranslatableLabel("wizard.bulk.finish.action.subtab.button.start"));

        chapter.addControl(startButton, CMChapter.ControlViewMode.INVERTED);
        ((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
    }
}
