/*
 * Runs the bulk start wizard for ratings. Before the base class receives the selected objects,
 * each Rating among them is reloaded by id through the injected loader, and only those reloaded
 * ratings are passed on. onInit binds a given or new DTO to the form, and to the processor when it
 * has none. onAfterInit sets the title and box modes. Any button but Cancel on the select sub-tab
 * validates the selection.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAStartActionDTO;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions.BulkActionAssignSelectEVASubTab;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

import java.util.HashSet;
import java.util.Set;

/**
 * wizard form for bulk start action
 */
public class WizardBulkStartActionFormPanel extends WorkflowWizardBulkActionFormPanel<BulkEVAStartActionDTO> {
    
    /**
     * Filled in through the Operator annotation for Rating; onInstantiation needs it set before it
     * runs.
     */
    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;
    
    public WizardBulkStartActionFormPanel() {
    }
    
    public WizardBulkStartActionFormPanel(TranslatableLabel title) {
        super(title);
    }
    
    public IEntity getEntity() {
        IEntity entity = MetadataUtil.getStaticEntityByClass(Rating.class);
        Preconditions.checkArgument(entity != null);
        return entity;
    }
    
    @Override
    public void onInstantiation(Set bulkObjects) {
        // reload the selected ratings before handing them to the wizard
        Set<IDomainObject> boSet = new HashSet<IDomainObject>();
        // Objects that are not Rating are dropped rather than passed on. For example, a set of two
        // ratings and one other object yields at most two reloaded ratings, and the HashSet keeps
        // one entry for ratings that are equal.
        for (Object obj : bulkObjects) {
            if (obj instanceof Rating) {
                // Each rating is loaded by its id, so the wizard works with the loaded instance
                // instead of the object it was handed.
                Rating raiting = ratingLoader.load(((Rating) obj).getId());
                boSet.add(raiting);
            }
        }
        // The base class receives the reloaded set, not the original one.
        super.onInstantiation(boSet);
    }
    
    @Override
    public void onInit(BulkEVAStartActionDTO domainObject) {
        // A null argument gets a blank DTO, so getObject is non-null afterwards.
        if (domainObject != null) {
            setObject(domainObject);
        } else {
            BulkEVAStartActionDTO actionDTO = new BulkEVAStartActionDTO();
            setObject(actionDTO);
        }
        // The processor's DTO is set only when it has none, so an existing one is kept.
        if (getBulkActionProcessor().getBulkDTO() == null) {
            getBulkActionProcessor().setBulkDTO(getObject());
        }
    }
    
    public void onAfterInit() {
        setTitle(new TranslatableLabel("wizard.bulkaction.start.formpanel.title"));
        // The fixed start title is set before the boxes' modes are prepared.
        prepareBoxesModes();
    }
    
    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        IMSubTab selectedSubTab = getEditingBox();
        if (selectedSubTab instanceof BulkActionAssignSelectEVASubTab) {
            // Cancel skips validation; every other button validates the processor's bulk objects
            // on the select step.
            if (!(toolbarButton instanceof CancelToolbarButton)) {
                Set bulkObjects = getBulkActionProcessor().getBulkObjects();
                getBulkActionProcessor().getBulkActionService().validateInputObjects(bulkObjects);
            }
        }
    }
    
}
