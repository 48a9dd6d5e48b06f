/*
 * Wizard panel for creating EVA ratings in bulk, holding a BulkEVACreateActionDTO that the bulk
 * create service builds when none is supplied. Leaving the definition step with Next checks the
 * rating's time frame. The final action is handed to the background scheduler instead of going
 * through the superclass.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVACreateActionDTO;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions.BulkActionCreateDefineEVASubTab;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.BulkCreateEvaActionServiceImpl;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.Set;

public class WizardBulkCreateActionFormPanel extends WorkflowWizardBulkActionFormPanel<BulkEVACreateActionDTO> {

    public WizardBulkCreateActionFormPanel() {

    }

    public WizardBulkCreateActionFormPanel(TranslatableLabel title) {
        super(title);
    }

    @Override
    public void onInstantiation(Set bulkObjects) {
        // Intentionally empty
    }

    public void onAfterInit() {
        setTitle(new TranslatableLabel("formPanel.addNew.title.bulkaction.create"));
        prepareBoxesModes();
    }

    /**
     * With no domain object, the DTO comes from the bulk action service, which must be
     * BulkCreateEvaActionServiceImpl or the cast throws.
     */
    @Override
    public void onInit(BulkEVACreateActionDTO domainObject) {
        if (domainObject != null) {
            setObject(domainObject);
        }
        else {
            BulkEVACreateActionDTO actionDTOEVA = ((BulkCreateEvaActionServiceImpl) getBulkActionProcessor().getBulkActionService()).instantiateBulkAction();
            setObject(actionDTOEVA);
        }
    }

    /**
     * checkNotNull throws NullPointerException when no metadata entity is registered for Rating.
     */
    public IEntity getEntity() {
        IEntity entity = MetadataUtil.getStaticEntityByClass(Rating.class);
        Preconditions.checkNotNull(entity);
        return entity;
    }

    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        IMSubTab selectedSubTab = getEditingBox();

        // Only Next from the definition step triggers the time frame check; any exception the
        // service throws propagates out of this method.
        if (toolbarButton instanceof NextToolbarButton && selectedSubTab instanceof BulkActionCreateDefineEVASubTab) {
            ((BulkCreateEvaActionServiceImpl) getBulkActionProcessor().getBulkActionService()).validateTimeFrame(getObject().getRating());
        }
    }

    @Override
    public void executeBulkAction(){
        // The DTO is set on the processor before scheduling because the scheduled job receives the
        // processor, not the panel.
        getBulkActionProcessor().setBulkDTO(this.getObject());
        getBackgroundActionSchedulerService().runBackgroundActionScheduledTask("customJobForBulkeActionCreate", getBulkActionProcessor());
    }
}
