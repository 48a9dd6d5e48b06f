/*
 * Adds the two closing buttons of the bulk parallel evaluation wizard. Each button writes a save
 * mode into the wizard's DTO and then calls the form panel's executeBulkAction: "apply" writes
 * DRAFT_SAVE and "finish" writes FINISH. The mode is set before the call, so the bulk action sees
 * the mode that matches the pressed button. Both buttons go into an extensible chapter in inverted
 * view mode, which is appended to this sub tab's control container. Content is built only on
 * manual activation.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvaluationActionDTO;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.WizardBulkParallelEvaluationActionFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

/**
 * Implementation for the last sub tab in the bulk process meta structure.
 * 
 */
@SuppressWarnings( "serial")
public class BulkActionParallelEvaluationFinishSubTab extends AbstractWizardFinishSubTab<BulkEVAParallelEvaluationActionDTO> {

   public BulkActionParallelEvaluationFinishSubTab() {
      super( new TranslatableLabel("wizard.bulk.parallel.evaluation.action.subtab.finish.title"),
            new TranslatableLabel("wizard.bulk.parallel.evaluation.action.subtab.finish.headline"), new TranslatableLabel(
                  "wizard.bulk.parallel.evaluation.action.subtab.finish.text") );
      setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
   }

   /**
    * Title-only constructor for subclasses; it keeps the same manual-activation content
    * initialization.
    */
   protected BulkActionParallelEvaluationFinishSubTab(TranslatableLabel title) {
      super(title);
      setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
   }

   /**
    * Appends the chapter to the sub tab's own control container obtained through
    * getControlContainer().
    */
   public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {

      final CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();

      /*
      * If true the finish button is enabled.
      */
      boolean isEnableFinish = true;
      
      // Resolved and cast once here, then captured by both button commands.
      final WizardBulkParallelEvaluationActionFormPanel formPanel = (WizardBulkParallelEvaluationActionFormPanel) getFormPanel();

      CTaskButtonImpl schedule = new CTaskButtonImpl();
      schedule.setObjectToModel(new TaskButton("toolbar.button.bulk.action.apply", new ICommand() {
            @Override
            public void execute() {
               // The save mode lives on the DTO, so it must be set before executeBulkAction reads
               // the object.
               getObject().setSaveMode(BulkEVAParallelEvaluationActionDTO.SaveMode.DRAFT_SAVE);
               formPanel.executeBulkAction();
            }
         }, true, getFormPanel() ).setIcon(TaskIcon.SCHEDULE));
      schedule.setLabel(new TranslatableLabel("wizard.bulk.evaluate.action.subtab.button.apply"));
      chapter.addControl(schedule, CMChapter.ControlViewMode.INVERTED);

      /*
       * start the bulk action
       */
      CTaskButtonImpl start = new CTaskButtonImpl();
      start.setObjectToModel(new TaskButton("rating.toolbar.button.bulk.action.finish", new ICommand() {
            @Override
            public void execute() {
               // Same order as the apply button, with FINISH instead of DRAFT_SAVE.
               getObject().setSaveMode(BulkEVAParallelEvaluationActionDTO.SaveMode.FINISH);
               formPanel.executeBulkAction();
            }
         }, false, getFormPanel() ) {
            // The anonymous TaskButton subclass makes enablement follow the local flag captured
            // above.
            @SuppressWarnings( "unused")
            public boolean isEnabled() {
               return isEnableFinish;
            }
         }.setIcon(TaskIcon.START_RESUME));
      start.setLabel(new TranslatableLabel("wizard.bulk.parallel.evaluate.action.subtab.button.finish"));
      chapter.addControl(start, CMChapter.ControlViewMode.INVERTED);

      ((CMAutoControlsContainer<CMControl>) getControlContainer()).addControl(chapter);

   }

}
