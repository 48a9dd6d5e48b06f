/*
 * Drives the bulk evaluation wizard for ratings. onInit binds a DTO (the given one or a new one)
 * to the form and, if the processor has none, to the processor. It also prepares the rating
 * loader's bulk release for the selected objects. Each toolbar click then acts on the sub-tab
 * being edited: on the select step it validates the chosen objects and prepares ratings; on the
 * execution step Next copies the document attachment containers into the DTO and runs the business
 * check. That check's result is kept in isBusinessRuleValid, which executeBulkAction reads to
 * refuse a FINISH-mode run, so the check counts only if that Next click came first.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAEvaluateActionDTO;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions.BulkActionAssignSelectEVASubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions.BulkActionExecuteEvaluationSubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.EVAContributionEvaluateTaskSubTab;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.DocumentAttachmentInfo;
import com.dradenor.suite.modules.rating.services.impl.AnswerProcessor;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.BulkEvaluateActionServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.List;
import java.util.Set;

public class WizardBulkEvaluateActionFormPanel extends WorkflowWizardBulkActionFormPanel<BulkEVAEvaluateActionDTO> {
    
    /**
     * Holds the result of the last business check on the execution step. It starts true, so a run
     * that never reached that check is not blocked, and it changes only on a Next click there.
     */
    private boolean isBusinessRuleValid = true;
    
    /**
     * Filled in through the Operator annotation for Rating; onInit casts it to RatingLoaderImpl,
     * so the supplied loader must be that type or the cast fails.
     */
    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;
    
    public WizardBulkEvaluateActionFormPanel() {
    }
    
    public WizardBulkEvaluateActionFormPanel(TranslatableLabel title) {
        super(title);
    }
    
    @Override
    public void onInit(BulkEVAEvaluateActionDTO domainObject) {
        // A given DTO is kept; otherwise a blank one is created, so getObject is non-null after
        // init.
        if (domainObject != null) {
            setObject(domainObject);
        } else {
            BulkEVAEvaluateActionDTO actionDTO = new BulkEVAEvaluateActionDTO();
            setObject(actionDTO);
        }
        // The processor's DTO is set only when it has none, so one already on the processor is not
        // replaced by this form's object.
        if (getBulkActionProcessor().getBulkDTO() == null) {
            getBulkActionProcessor().setBulkDTO(getObject());
        }
        ((RatingLoaderImpl) ratingLoader).initializeBulkRelease(getBulkActionProcessor().getBulkObjects());
    }
    
    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        super.onBeforeToolbarButtonClick(toolbarButton);
        // All branches below key on the type of the sub-tab currently being edited.
        IMSubTab selectedSubTab = getEditingBox();
        BulkActionExecuteEvaluationSubTab evaluationMasterDataSubTab = null;
        if (selectedSubTab instanceof BulkActionAssignSelectEVASubTab) {
            // Any button other than Cancel triggers validation and rating preparation on the
            // select step.
            if (!(toolbarButton instanceof CancelToolbarButton)) {
                Set bulkObjects = getBulkActionProcessor().getBulkObjects();
                // Validation runs before prepareRatings, so an exception from validateInputObjects
                // stops the step before any ratings are prepared.
                getBulkActionProcessor().getBulkActionService().validateInputObjects(bulkObjects);
                ((BulkEvaluateActionServiceImpl) getBulkActionProcessor().getBulkActionService()).prepareRatings(bulkObjects,
                    getObject());
            }
        }
        if (selectedSubTab instanceof BulkActionExecuteEvaluationSubTab) {
            evaluationMasterDataSubTab = (BulkActionExecuteEvaluationSubTab) selectedSubTab;
        }
        // Storing the attachments on the DTO on Next makes what was entered in the sub-tab part of
        // the object the bulk action later runs with.
        if (toolbarButton instanceof NextToolbarButton && selectedSubTab instanceof BulkActionExecuteEvaluationSubTab) {
            BulkActionExecuteEvaluationSubTab contributionEvluateSubTab = (BulkActionExecuteEvaluationSubTab) selectedSubTab;
            List<DocumentAttachmentInfo> containers = contributionEvluateSubTab.getDocumentAttributesContainers();
            getObject().setDocumentContainers(containers);
        }
        // The variable is set only when the execution sub-tab is selected, so this matches the
        // previous condition. Each such Next reruns the check and overwrites the stored result.
        if (toolbarButton instanceof NextToolbarButton && evaluationMasterDataSubTab != null) {
            isBusinessRuleValid = validateForm();
        }
    }
    
    @Override
    public void executeBulkAction() {
        // Only FINISH mode is blocked. For example, FINISH with a failed check reports an error
        // and throws, FINISH with a passed check runs the action, and any other mode runs
        // regardless of the flag.
        if (getObject().getMode().equals(BulkEVAEvaluateActionDTO.FINISH) && !isBusinessRuleValid) {
            ValidationBusinessException e = new ValidationBusinessException(new TranslatableLabel());
            // onSaveError is called before throwing so the form can report the failure; the
            // exception still propagates to the caller.
            onSaveError(e);
            throw e;
        }
        super.executeBulkAction();
    }
    
    /**
     * Validate form to update validationErrors on visible fields
     * 
     * @return true if no errors exists.
     */
    @SuppressWarnings("rawtypes")
    protected boolean validateForm() {
        // Starts false, so if no execution sub-tab is found the form counts as invalid.
        boolean isCorrect = false;
        for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
            if (subTab instanceof BulkActionExecuteEvaluationSubTab) {
                ((BulkActionExecuteEvaluationSubTab) subTab).setValidationRequired(true);
                isCorrect = ((BulkActionExecuteEvaluationSubTab) subTab).validateBusinessCheck();
                ((EVAContributionEvaluateTaskSubTab) subTab).setValidationRequired(false);
                break;
            }
        }
        return isCorrect;
    }
    
    public IEntity getEntity() {
        // Preconditions.checkArgument throws IllegalArgumentException when no static entity is
        // known for Rating.
        IEntity entity = MetadataUtil.getStaticEntityByClass(Rating.class);
        Preconditions.checkArgument(entity != null);
        return entity;
    }
    
    /**
     * @return the answerProcessor
     */
    public AnswerProcessor getAnswerProcessor() {
        // Reaches the answer processor through the bulk action service, which must be a
        // BulkEvaluateActionServiceImpl or the cast throws ClassCastException.
        return ((BulkEvaluateActionServiceImpl) getBulkActionProcessor().getBulkActionService()).getAnswerProcessor();
    }
    
    /**
     * @return the isBusinessRuleValid
     */
    public boolean isBusinessRuleValid() {
        return isBusinessRuleValid;
    }
    
    public void onAfterInit() {
        // The fixed title is set before the base class prepares the boxes' modes.
        setTitle(new TranslatableLabel("formPanel.addNew.title.bulkaction.evaluate"));
        prepareBoxesModes();
    }
    
}
