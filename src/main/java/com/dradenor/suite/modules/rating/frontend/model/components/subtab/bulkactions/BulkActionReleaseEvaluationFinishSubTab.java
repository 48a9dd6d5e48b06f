/*
 * Provides the closing step of the bulk release wizard as a single start button. Pressing the
 * button casts the form panel to a workflow bulk-action form panel and runs its executeBulkAction.
 * The button sits in an extensible chapter in inverted view mode, which is appended to this sub
 * tab's control container. Unlike the parallel evaluation finish tab, this one sets no save mode
 * and leaves content initialization unchanged.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAReleaseActionDTO;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class BulkActionReleaseEvaluationFinishSubTab extends AbstractWizardFinishSubTab<BulkEVAReleaseActionDTO> {

   public BulkActionReleaseEvaluationFinishSubTab() {
      super(new TranslatableLabel("wizard.bulk.finish..subtab.start.title"), new TranslatableLabel("wizard.bulk.finish.action.subtab.start.headline"), new TranslatableLabel(
                                                                                                                                                                                "wizard.bulk.finish.action.subtab.start.text"));
   }

   /**
    * Title-only constructor for subclasses.
    */
   protected BulkActionReleaseEvaluationFinishSubTab(TranslatableLabel title) {
      super(title);
   }

   public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {

      final CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();

      CTaskButtonImpl startButton = new CTaskButtonImpl();
      startButton.setObjectToModel(new TaskButton("wizard.bulk.finish.subtab.releaseSubTab.button.release", new ICommand() {
         @Override
         public void execute() {
            // The cast happens when the button is pressed, so a form panel of another type fails
            // only at that moment.
            WorkflowWizardBulkActionFormPanel formPanel = (WorkflowWizardBulkActionFormPanel) getFormPanel();
            formPanel.executeBulkAction();
         }
      }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
      startButton.setLabel(new TranslatableLabel("wizard.bulk.finish.actione.subtab.start.button.start"));
      chapter.addControl(startButton, CMChapter.ControlViewMode.INVERTED);

      ((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
   }

}
