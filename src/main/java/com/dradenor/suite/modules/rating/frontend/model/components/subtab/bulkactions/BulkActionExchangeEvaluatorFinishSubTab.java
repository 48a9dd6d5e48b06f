/*
 * Builds the last step of the bulk evaluator exchange wizard. The constructor hands three labels
 * to the inherited finish sub tab. initFinishButtonsContent then puts a single task button into a
 * new chapter and adds that chapter to the sub tab's control container. Pressing the button calls
 * executeBulkAction on the form panel, which must be a WorkflowWizardBulkActionFormPanel or the
 * cast fails when the command runs.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAExchangeActionDTO;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

/**
 * Finish step of the bulk exchange evaluator wizard, with one button that runs the bulk action.
 */
public class BulkActionExchangeEvaluatorFinishSubTab extends AbstractWizardFinishSubTab<BulkEVAExchangeActionDTO> {

    /**
     * Unlike the evaluate finish tab, no content initialization mode is set here, so the inherited
     * default applies.
     */
    public BulkActionExchangeEvaluatorFinishSubTab() {
        // The three labels become the title, headline and text shown by the inherited finish sub
        // tab.
        super(new TranslatableLabel("wizard.bulk.exchange.subtab.start.title"), new TranslatableLabel("wizard.bulk.exchange.action.subtab.start.headline"),
                new TranslatableLabel("wizard.bulk.exchange.action.subtab.start.text"));
    }

    @Override
    public void initFinishButtonsContent(final CMAutoControlsContainer controlsContainer) {
        // The button sits in an extensible chapter, the same layout the evaluate finish tab uses.
        final CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();
        final CTaskButtonImpl startButton = new CTaskButtonImpl();
        // The third argument is false here, as for the evaluate tab's finish button, while that
        // tab's apply button passes true.
        startButton.setObjectToModel(
            new TaskButton("wizard.bulk.exhange.evaluator.subtab.finishSubTab.button.apply", new ICommand() {
                @Override
                public void execute() {
                    // No mode is set before running, because the exchange action has a single
                    // path.
                    final WorkflowWizardBulkActionFormPanel formPanel = (WorkflowWizardBulkActionFormPanel) BulkActionExchangeEvaluatorFinishSubTab.this.getFormPanel();
                    formPanel.executeBulkAction();
                }
            }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
        // This label replaces the text the button shows, while the TaskButton key stays unchanged.
        startButton.setLabel(new TranslatableLabel("wizard.bulk.exchange.actione.subtab.start.button.start"));
        // INVERTED view mode matches the buttons in the evaluate finish tab.
        chapter.addControl(startButton, CMChapter.ControlViewMode.INVERTED);
        ((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
    }
}
