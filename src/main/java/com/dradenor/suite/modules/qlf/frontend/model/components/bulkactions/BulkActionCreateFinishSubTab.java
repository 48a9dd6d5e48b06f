/*
 * Builds the last sub tab of a wizard that bulk-creates assessment actions, whose one start button
 * hands control to the owning workflow form panel to run the bulk action. The public constructor
 * passes fixed title, headline and text labels, while the protected one takes only a title and
 * defers content building. The finish-button hook puts the button in a chapter and adds that
 * chapter to the sub tab's control container.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentCreateActionDTO;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class BulkActionCreateFinishSubTab extends AbstractWizardFinishSubTab<BulkAssessmentCreateActionDTO> {

    /**
     * Constructs a new instance.
     */
    public BulkActionCreateFinishSubTab() {
        // Unlike the protected constructor, this one leaves the content initialization mode at
        // whatever the superclass sets.
        super(new TranslatableLabel("wizard.qlf.bulk.create.action.subtab.start.title"),
                new TranslatableLabel("wizard.qlf.bulk.create.action.subtab.start.headline"),
                new TranslatableLabel("wizard.qlf.bulk.create.action.subtab.start.text"));
    }

    /**
     * Constructs a new instance.
     *
     * @param title the title
     */
    protected BulkActionCreateFinishSubTab(final TranslatableLabel title) {
        super(title);
        // Content is built only when the sub tab is activated manually, not when it is
        // constructed.
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    @Override
    public void initFinishButtonsContent(final CMAutoControlsContainer controlsContainer) {
        final CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();
        final CTaskButtonImpl startButton = new CTaskButtonImpl();

        // The command runs only when the button is clicked, so the form panel is looked up at
        // click time rather than when the button is built.
        startButton.setObjectToModel(new TaskButton("toolbar.qlf.button.bulk.action.create", new ICommand() {
            @Override
            public void execute() {
                // The cast requires the wizard's form panel to be a
                // WorkflowWizardBulkActionFormPanel; any other panel type throws
                // ClassCastException on click.
                final WorkflowWizardBulkActionFormPanel formPanel = (WorkflowWizardBulkActionFormPanel) getFormPanel();
                formPanel.executeBulkAction();
            }
        }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
        startButton.setLabel(new TranslatableLabel("wizard.qlf.bulk.create.action.subtab.start.button.start"));

        // The button is added in inverted view mode.
        chapter.addControl((CMControl) startButton, CMChapter.ControlViewMode.INVERTED);
        ((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
    }    
}
