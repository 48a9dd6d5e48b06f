/*
 * Defines the last page of the bulk-upgrade wizard for assessments. Its constructor supplies
 * translated title, headline and text keys to the base finish page. It also adds one start button,
 * which triggers the bulk action on the wizard's form panel.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class BulkUpgradeFinishSubTab extends AbstractWizardFinishSubTab<Assessment> {

  public BulkUpgradeFinishSubTab() {
    super(new TranslatableLabel("wizard.bulk.upgrade.subtab.finish.title"), new TranslatableLabel("wizard.bulk.upgrade.subtab.finish.headline"),
        new TranslatableLabel("wizard.bulk.upgrade.subtab.finish.text"));
  }

  @Override
  @SuppressWarnings("unchecked")
  public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
    // The button lives in its own extensible chapter, which is appended to the subtab's control
    // container and not to the container passed in.
    CMExtensibleControlsChapter<CMControl> chapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();

    CTaskButtonImpl startButton = new CTaskButtonImpl();
    // The command runs only when the button is clicked, so the form panel is looked up at that
    // moment.
    startButton.setObjectToModel(new TaskButton("wizard.bulk.upgrade.subtab.finish.button", new ICommand() {
      @Override
      public void execute() {
        // The cast assumes this page is hosted in a WorkflowWizardBulkActionFormPanel; any other
        // panel type fails here with a ClassCastException.
        WorkflowWizardBulkActionFormPanel formPanel = (WorkflowWizardBulkActionFormPanel) getFormPanel();
        formPanel.executeBulkAction();
      }
    }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
    startButton.setLabelKey("wizard.bulk.upgrade.subtab.finish.button.label");

    chapter.addControl((CMControl) startButton, CMChapter.ControlViewMode.INVERTED);
    ((CMAutoControlsContainer) getControlContainer()).addControl((CMControl) chapter);
  }
}
