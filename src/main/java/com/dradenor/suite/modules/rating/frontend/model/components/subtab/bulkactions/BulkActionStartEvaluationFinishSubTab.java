/*
 * Builds the last step of the bulk start wizard: a chapter holding a start button, a schedule
 * button and a planned-start date box, placed into the container passed to
 * initFinishButtonsContent. Both buttons write the schedule flag onto the DTO and then call
 * executeBulkAction on the hosting WizardBulkStartActionFormPanel. Start runs at once, while
 * schedule first requires a planned start that is not before now. The date box and the schedule
 * command share the DTO's plannedStart property, so the user's entry reaches the check without any
 * copying. Neither constructor sets a content initialization mode, so the base class setting
 * applies.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAStartActionDTO;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.WizardBulkStartActionFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

import java.util.Calendar;

import org.apache.wicket.model.PropertyModel;

public class BulkActionStartEvaluationFinishSubTab extends AbstractWizardFinishSubTab<BulkEVAStartActionDTO> {

   /**
    * Supplies the title, headline and text labels for the finish step.
    */
   public BulkActionStartEvaluationFinishSubTab() {
      super( new TranslatableLabel("wizard.evaluationDefine.subtab.start.title"),
            new TranslatableLabel("wizard.bulk.start.action.subtab.start.headline"), new TranslatableLabel(
                  "wizard.bulk.start.action.subtab.start.text") );
   }

   /**
    * Lets subclasses pass only a title to the base class.
    */
   protected BulkActionStartEvaluationFinishSubTab(TranslatableLabel title) {
      super(title);
   }

   public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {

      final CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();

      // The chapter is added to the passed container before its controls, unlike the other finish
      // sub tabs that add it to the own control container afterwards.
      controlsContainer.addControl(chapter);

      CTaskButtonImpl startButton = new CTaskButtonImpl();
      startButton.setObjectToModel(new TaskButton("toolbar.button.start", new ICommand() {
         @Override
         public void execute() {
            // The form panel is looked up only when the button is clicked, and the cast assumes
            // this tab is hosted by the bulk start wizard panel.
            WizardBulkStartActionFormPanel formPanel =
                  (WizardBulkStartActionFormPanel) getFormPanel();
            // False marks an immediate start; it must be written before executeBulkAction because
            // the flag travels to the panel on the DTO.
            getObject().setSchedule(false);
            formPanel.executeBulkAction();
         }
      }, false, getFormPanel() ).setIcon(TaskIcon.START_RESUME));
      startButton.setLabel(new TranslatableLabel("wizard.bulk.start.action.subtab.button.start"));
      chapter.addControl(startButton, CMChapter.ControlViewMode.INVERTED);
      
      CTaskButtonImpl scheduleButton = new CTaskButtonImpl();
      scheduleButton.setObjectToModel(new TaskButton("toolbar.button.schedule", new ICommand() {
         @Override
         public void execute() {
            WizardBulkStartActionFormPanel formPanel =
                  (WizardBulkStartActionFormPanel) getFormPanel();
            // The flag is written before the date check, so a rejected attempt still leaves
            // schedule true on the DTO until the start button resets it.
            getObject().setSchedule(true);
            
            // A missing planned start or one earlier than now is rejected; a start one minute in
            // the past already fails, while any later instant passes.
            if (getObject().getPlannedStart() == null || getObject().getPlannedStart().before(Calendar.getInstance().getTime()) ) {
               // Throwing stops the command before executeBulkAction, so nothing is scheduled on
               // invalid input.
               throw new BusinessException(new TranslatableLabel("rating.bulk.action.start.validation.planndedStart.error"));
            } else {
               // Reached only with a planned start at or after the current instant.
               formPanel.executeBulkAction();
            }
         }
      }, true, getFormPanel() ).setIcon(TaskIcon.SCHEDULE));
      scheduleButton.setLabel(new TranslatableLabel("wizard.bulk.start.action.subtab.button.schedule"));
      chapter.addControl(scheduleButton, CMChapter.ControlViewMode.INVERTED);
      
      /*
       * Planned start
       */
      final CDateBox plannedStart = new CDateBoxImpl();
      plannedStart.setLabel(new TranslatableLabel("wizard.bulk.start.action.subtab.start.plannedStart"));
      // The date box writes directly into the DTO's plannedStart property, which the schedule
      // check above reads.
      plannedStart.setModel(new PropertyModel( getObject(), "plannedStart"));
      // Added after both buttons, so it follows them in the chapter's control order.
      chapter.addControl(plannedStart);

   }

}
