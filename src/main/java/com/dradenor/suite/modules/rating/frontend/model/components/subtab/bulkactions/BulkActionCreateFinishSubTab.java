/*
 * Builds the last step of a wizard that creates actions in bulk for BulkEVACreateActionDTO data.
 * The public constructor supplies the title, headline and text labels. initFinishButtonsContent
 * adds one start button to a new chapter. When that button is clicked, it asks the owning form
 * panel to run the bulk action.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVACreateActionDTO;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class BulkActionCreateFinishSubTab extends AbstractWizardFinishSubTab<BulkEVACreateActionDTO>{


    public BulkActionCreateFinishSubTab() {

        super(new TranslatableLabel("wizard.bulk.create.actione.subtab.start.title"),
                new TranslatableLabel("wizard.bulk.create.actione.subtab.start.headline"),
                new TranslatableLabel("wizard.bulk.create.actione.subtab.start.text"));
    }

    /**
     * For subclasses that give only a title; content is built only when the sub tab is activated
     * manually.
     */
    protected BulkActionCreateFinishSubTab(TranslatableLabel pTitle) {
        super(pTitle);

        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer pContainer){

        CMExtensibleControlsChapter actionCtrlChapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();

        CTaskButtonImpl button = new CTaskButtonImpl();
        // The command reads getFormPanel() only at click time, so it sees whatever panel owns this
        // sub tab then.
        button.setObjectToModel(new TaskButton("toolbar.button.bulk.action.create", new ICommand() {
            @Override
            public void execute() {

                // The owning panel must be a WorkflowWizardBulkActionFormPanel, or this cast
                // throws ClassCastException on click.
                WorkflowWizardBulkActionFormPanel workflowWizardBulkActionFormPanel = (WorkflowWizardBulkActionFormPanel) getFormPanel();
                workflowWizardBulkActionFormPanel.executeBulkAction();
            }
        }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));

        button.setLabel(new TranslatableLabel("wizard.bulk.create.actione.subtab.start.button.start"));
        // The button goes into the chapter first, then the chapter into this sub tab's own control
        // container, which must be a CMAutoControlsContainer for that cast.
        actionCtrlChapter.addControl((CMControl) button, CMChapter.ControlViewMode.INVERTED);
        ((CMAutoControlsContainer) getControlContainer()).addControl(actionCtrlChapter);
    }
}
