/*
 * Runs the parallel evaluation wizard over workflow task entities. onInstantiation loads each
 * task's rating through the service before the base class handles the set. It then creates a new
 * DTO, registers it with the processor if the processor has none, and prefills its ratings from
 * the tasks. On Next from the select step, the chosen ratings are stored on the DTO, validated and
 * prepared, and the processor's bulk objects are emptied. On Next from the execution step, the
 * answers are validated. The service is always reached by casting the processor's service to the
 * parallel evaluation implementation.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvaluationActionDTO;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.workflow.EVAWorkflowTaskEntity;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions.BulkActionParallelEvaluationExecuteEvaluationSubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions.BulkActionParallelEvaluationSelectEVASubTab;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.BulkParallelEvaluationActionServiceImpl;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.Collection;
import java.util.Set;

/**
 * wizard form for parallel evaluation action
 */
public class WizardBulkParallelEvaluationActionFormPanel extends WorkflowWizardBulkActionFormPanel<BulkEVAParallelEvaluationActionDTO> {
    
    public WizardBulkParallelEvaluationActionFormPanel(TranslatableLabel title) {
        super(title);
    }
    
    @Override
    public void onInstantiation(Set bulkObjects) {
        for (Object object : bulkObjects) {
            // Each element is cast to EVAWorkflowTaskEntity, so the set must hold only task
            // entities or a ClassCastException follows. Ratings are loaded before the base class
            // sees the set.
            getBulkParallelEvaluationActionService().loadRating((EVAWorkflowTaskEntity) object);
        }
        super.onInstantiation(bulkObjects);
        // A new DTO is always created here; onInit replaces it only when given a non-null one.
        BulkEVAParallelEvaluationActionDTO actionDTO = new BulkEVAParallelEvaluationActionDTO();
        setObject(actionDTO);
        if (getBulkActionProcessor().getBulkDTO() == null) {
            getBulkActionProcessor().setBulkDTO(actionDTO);
        }
        // Prefilling reads the same set that was passed in, after the base class has handled it.
        getObject().prefillRatings(bulkObjects);
    }
    
    @Override
    public void onInit(BulkEVAParallelEvaluationActionDTO domainObject) {
        // A null argument keeps the DTO built in onInstantiation rather than creating another.
        if (domainObject != null) {
            setObject(domainObject);
        }
    }
    
    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        super.onBeforeToolbarButtonClick(toolbarButton);
        IMSubTab selectedSubTab = getEditingBox();
        if (toolbarButton instanceof NextToolbarButton) {
            if (selectedSubTab instanceof BulkActionParallelEvaluationSelectEVASubTab) {
                BulkActionParallelEvaluationSelectEVASubTab selectEVASubTab = (BulkActionParallelEvaluationSelectEVASubTab) selectedSubTab;
                Collection<Rating> ratingCollection = selectEVASubTab.getBulkObject();
                // The ratings are put on the DTO before validation, so the DTO holds the selection
                // even if validateRatings throws.
                getObject().setRatings(ratingCollection);
                getBulkParallelEvaluationActionService().validateRatings(ratingCollection);
                getBulkParallelEvaluationActionService().prepareRatings(ratingCollection, getObject());
                // Runs only after validation and preparation succeed. From then on the set
                // returned by getBulkObjects is empty and the selection lives on the DTO.
                getBulkActionProcessor().getBulkObjects().clear();
            }
        }
        if (toolbarButton instanceof NextToolbarButton) {
            if (selectedSubTab instanceof BulkActionParallelEvaluationExecuteEvaluationSubTab) {
                // Whether the wizard moves past the execution step depends only on what this
                // validator call throws.
                getBulkParallelEvaluationActionService().getBulkEvaluationValidatorUtil().validationAnswers();
            }
        }
    }
    
    public IEntity getEntity() {
        IEntity entity = MetadataUtil.getStaticEntityByClass(EVAWorkflowTaskEntity.class);
        // checkNotNull throws NullPointerException when no static entity is known for the task
        // class.
        Preconditions.checkNotNull(entity);
        return entity;
    }
    
    public BulkParallelEvaluationActionServiceImpl getBulkParallelEvaluationActionService() {
        // The processor's service must be a BulkParallelEvaluationActionServiceImpl, or this cast
        // throws ClassCastException.
        return (BulkParallelEvaluationActionServiceImpl) getBulkActionProcessor().getBulkActionService();
    }
}
