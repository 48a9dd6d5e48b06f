/*
 * Final step of the bulk release wizard, with a title, headline and body text from translation
 * keys and a single release button. Clicking the button casts the hosting form panel to
 * WorkflowWizardBulkActionFormPanel and runs its bulk action. The button sits in an extensible
 * chapter that is added to the subtab's own control container.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentReleaseActionDTO;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class BulkActionReleaseFinishSubTab extends AbstractWizardFinishSubTab<BulkAssessmentReleaseActionDTO>
{


    public BulkActionReleaseFinishSubTab()
    {
        super( new TranslatableLabel( "wizard.bulk.finish.release.subtab.title" ),
                new TranslatableLabel( "wizard.bulk.finish.release.subtab.headline" ),
                new TranslatableLabel( "wizard.bulk.finish.release.subtab.text" ) );
    }

    public void initFinishButtonsContent( CMAutoControlsContainer controlsContainer )
    {
        // The chapter groups the button so it can be added to the container as one control.
        CMExtensibleControlsChapter chapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();

        CTaskButtonImpl startButton = new CTaskButtonImpl();
        startButton.setObjectToModel( new TaskButton( "wizard.bulk.finish.release.subtab.button.release", new ICommand()
        {
            @Override
            public void execute()
            {
                // The form panel is looked up when the button is clicked, not when it is built; if
                // the subtab sits in any other panel type, the cast throws ClassCastException at
                // that point.
                WorkflowWizardBulkActionFormPanel formPanel = (WorkflowWizardBulkActionFormPanel) getFormPanel();
                formPanel.executeBulkAction();
            }
        }, false, this.getFormPanel() ).setIcon( TaskIcon.START_RESUME ));
        // The shown label uses its own key, separate from the key passed to TaskButton.
        startButton.setLabel( new TranslatableLabel("wizard.bulk.finish.release.subtab.button.release.label"));
        // The button is added in INVERTED view mode, the same mode the start wizard's buttons use.
        chapter.addControl( (CMControl) startButton, CMChapter.ControlViewMode.INVERTED );
        ((CMAutoControlsContainer) getControlContainer() ).addControl( chapter );
    }
}
