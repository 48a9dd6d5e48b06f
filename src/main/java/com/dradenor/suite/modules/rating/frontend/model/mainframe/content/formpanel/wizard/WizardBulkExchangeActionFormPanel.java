/*
 * Runs the exchange evaluator bulk wizard for ratings. onInit sets the given or a new DTO and
 * registers it with the bulk processor only when the processor has none yet. When the user leaves
 * the selection subtab by any button except Cancel, the selected bulk objects are validated, and
 * exchange account data may be built into the DTO by the exchange service. Next on the evaluator
 * subtab makes that subtab validate its own input. onAfterInit sets the title and prepares the box
 * modes.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAExchangeActionDTO;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions.BulkActionAssignSelectEVASubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions.BulkActionExchangeEvaluatorSubTab;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.BulkExchangeEvaluatorActionServiceImpl;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.Set;

/**
 * wizard form for exchange evaluator action
 */
public class WizardBulkExchangeActionFormPanel extends WorkflowWizardBulkActionFormPanel<BulkEVAExchangeActionDTO> {
    
    public WizardBulkExchangeActionFormPanel() {
    }
    
    public WizardBulkExchangeActionFormPanel(TranslatableLabel title) {
        super(title);
    }
    
    /**
     * Unlike the other wizards, this returns null without complaint if no entity is registered.
     */
    public IEntity getEntity() {
        return MetadataUtil.getStaticEntityByClass(Rating.class);
    }
    
    public void onAfterInit() {
        setTitle(new TranslatableLabel("formPanel.addNew.title.bulkaction.exchange.evalutor"));
        prepareBoxesModes();
    }
    
    @Override
    public void onInit(BulkEVAExchangeActionDTO domainObject) {
        if (domainObject != null) {
            setObject(domainObject);
        } else {
            BulkEVAExchangeActionDTO actionDTO = new BulkEVAExchangeActionDTO();
            setObject(actionDTO);
        }
        // An existing processor DTO is kept, so if one was set earlier, the panel's object and the
        // processor's DTO can be different instances.
        if (getBulkActionProcessor().getBulkDTO() == null) {
            getBulkActionProcessor().setBulkDTO(getObject());
        }
    }

    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        // This override never calls the superclass hook, so the checks below are the only work
        // done before a button click is handled.
        IMSubTab selectedSubTab = getEditingBox();
        if (selectedSubTab instanceof BulkActionAssignSelectEVASubTab) {
            // Cancel skips validation, so the wizard can be left even while the current selection
            // is invalid.
            if (!(toolbarButton instanceof CancelToolbarButton)) {
                
                Set bulkObjects = getBulkActionProcessor().getBulkObjects();
                // Validation runs for every button except Cancel, Back and Finish included, while
                // the rebuild below happens only for Next.
                getBulkActionProcessor().getBulkActionService().validateInputObjects(bulkObjects);
                // Exchange data is rebuilt on Next only when the form changed or no exchange
                // accounts exist yet, so edits already made are kept when moving back and forth.
                if (toolbarButton instanceof NextToolbarButton
                        && (isChanged() || getObject().getExchangeAccountList() == null || getObject().getExchangeAccountList()
                                .isEmpty())) {
                    ((BulkExchangeEvaluatorActionServiceImpl) getBulkActionProcessor().getBulkActionService()).createData(getBulkActionProcessor().getBulkObjects(),
                        getObject());
                }
                
            }
        }
        // The evaluator subtab validates its own input before the wizard can leave it.
        if (selectedSubTab instanceof BulkActionExchangeEvaluatorSubTab) {
            // Only Next triggers this check; other buttons leave the evaluator subtab without
            // validating it.
            if (toolbarButton instanceof NextToolbarButton) {
                ((BulkActionExchangeEvaluatorSubTab) selectedSubTab).validate();
            }
        }
    }
}
