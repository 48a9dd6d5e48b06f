/*
 * Final step of the bulk assignment wizard. It shows a chapter holding a single start button, and
 * the button's command asks the wizard form panel to execute the bulk action.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAAssignActionDTO;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.WizardBulkAssignActionFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class BulkActionAssignFinishSubTab extends AbstractWizardFinishSubTab<BulkEVAAssignActionDTO> {

    /**
     * Uses the start title, headline and text labels. Unlike the protected constructor, it leaves
     * the content-initialization mode at the parent's setting.
     */
    public BulkActionAssignFinishSubTab() {
        super(new TranslatableLabel("wizard.bulk.assign.action.subtab.start.title"),
                new TranslatableLabel("wizard.bulk.assign.action.subtab.start.headline"),
                new TranslatableLabel("wizard.bulk.assign.action.subtab.start.text"));
    }

    /**
     * For subclasses that supply only a title; content is then built when the sub-tab is activated
     * manually.
     */
    protected BulkActionAssignFinishSubTab(TranslatableLabel title) {
        super(title);
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    @SuppressWarnings("unchecked")
    public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
        CMExtensibleControlsChapter chapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();
        CTaskButtonImpl startButton = new CTaskButtonImpl();
        startButton.setObjectToModel(new TaskButton("rating.toolbar.button.bulk.action.finish", new ICommand() {

            @Override
            public void execute() {
                // The form panel is looked up when the button is clicked, not when it is built,
                // and at that point it must be a WizardBulkAssignActionFormPanel.
                WizardBulkAssignActionFormPanel formPanel = (WizardBulkAssignActionFormPanel) getFormPanel();
                formPanel.executeBulkAction();
            }
        }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
        startButton.setLabel(new TranslatableLabel("wizard.bulk.assign.action.subtab.start.button.start"));
        chapter.addControl((CMControl) startButton, CMChapter.ControlViewMode.INVERTED);
        ((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
    }
}
