/*
 * Builds the evaluation-entry content of the bulk parallel evaluation wizard only when the user
 * first expands it. Content is set to build on manual activation, and the expand command builds
 * the container once and then removes itself. The build clears the form panel's validator utility,
 * then passes the DTO, the injected weight analyzer and attachment factory, the main frame and the
 * form panel to a control builder factory. The criteria container that the factory returns goes
 * into a transparent layout. Both setters must run before the first expand, because the builder
 * receives whatever the fields hold at that moment.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvaluationActionDTO;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CMEVACriterionsContainer;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.AttachmentBuilderFactory;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation.BulkEvaluationValidatorUtil;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation.BulkParallelEvaluationControlBuilderFactory;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.WizardBulkParallelEvaluationActionFormPanel;
import com.dradenor.suite.modules.rating.services.WeightResultAnalyzer;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;

/**
 * Prepares container and controls for bulk parallel action sub tab.
 * 
 * 
 */
@SuppressWarnings("serial")
public class BulkActionParallelEvaluationExecuteEvaluationSubTab extends
      AbstractDomainObjectSubTab<BulkEVAParallelEvaluationActionDTO> {

   /*
    * Components
    */
   protected CMTransparentLayout<CMControl> mainContainer;

   /*
    * Domain
    */
   private WeightResultAnalyzer weightResultAnalyzer;
   private AttachmentBuilderFactory attachmentBuilderFactory;

   public BulkActionParallelEvaluationExecuteEvaluationSubTab() {
      super();
      // Nothing is built when the sub tab is created; the expand command below does the building.
      setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
      setOnExpandCommand( new ICommand() {
         
         @Override
         public void execute() {
            initControlContainer();
            // Re-applies the current box mode now that a control container exists.
            setBoxMode(getBoxMode());
            // Clearing the command makes the build happen once, so later expands do not create a
            // second container.
            setOnExpandCommand(null);
         }
      });
   }

   @Override
   protected void initControlContainer() {
      mainContainer = new CTransparentLayoutImpl();
      setControlContainer(mainContainer);

      // The cast requires this sub tab to sit in a WizardBulkParallelEvaluationActionFormPanel;
      // any other form panel throws ClassCastException here.
      WizardBulkParallelEvaluationActionFormPanel formPanel = (WizardBulkParallelEvaluationActionFormPanel) getFormPanel();

      // init validator utility
      BulkEvaluationValidatorUtil validatorUtil = formPanel.getBulkParallelEvaluationActionService().getBulkEvaluationValidatorUtil();
      // The utility comes from the form panel's service rather than being created here, so it is
      // reset before this build hands it to the builder.
      validatorUtil.clean();

      BulkParallelEvaluationControlBuilderFactory builderFactory =
            new BulkParallelEvaluationControlBuilderFactory(this.getObject(),
                  weightResultAnalyzer, this.getSubTabContainer().getFormPanel().getMainFrame(),
                  (IDomainObjectFormPanel) this.getSubTabContainer().getFormPanel(), attachmentBuilderFactory, validatorUtil);

      CMEVACriterionsContainer container = builderFactory.buildAll();
      mainContainer.addControl(container);
   }

   public void setWeightResultAnalyzer(WeightResultAnalyzer weightResultAnalyzer) {
      this.weightResultAnalyzer = weightResultAnalyzer;
   }

   public void setAttachmentBuilderFactory(AttachmentBuilderFactory attachmentBuilderFactory) {
      this.attachmentBuilderFactory = attachmentBuilderFactory;
   }

}
