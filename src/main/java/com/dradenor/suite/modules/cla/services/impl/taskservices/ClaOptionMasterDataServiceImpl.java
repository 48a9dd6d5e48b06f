/*
 * Lets a user edit a classification's master data through a DTO and reports validation failures as
 * a list of message keys. openTask copies master data into the DTO. completeOptionAndProvideErrors
 * acts only when the DTO differs. It then copies the DTO back and runs six validator checks,
 * returning their errors unsaved if any fail. It also refreshes hard-fact subscriptions when an
 * answer structure exists and persists a new result. It then saves, checks permission, finishes
 * the task, notifies and returns an empty list. completeOption wraps it and throws on the first
 * error.
 */
package com.dradenor.suite.modules.cla.services.impl.taskservices;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.dto.ClaClassificationDTO;
import com.dradenor.suite.modules.cla.services.IClaOptionTaskServiceSupportingErrorsCheck;
import com.dradenor.suite.modules.cla.services.process.ClaAnswerProcessor;
import com.dradenor.suite.modules.cla.services.validators.ClaValidationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class ClaOptionMasterDataServiceImpl
        extends ClaAbstractTaskServiceImpl<ClaClassification>
        implements IClaOptionTaskServiceSupportingErrorsCheck {

    public ClaOptionMasterDataServiceImpl() {
        this(ClaClassification.class);
    }

    public ClaOptionMasterDataServiceImpl(Class<ClaClassification> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public void openTask(IWorkflowTask task, ClaClassification domainObject) {
        super.openTask(task, domainObject);
        initDTO();
    }

    @Override
    public void openTask(IWorkflowTask task, Long domainObjectId) {
        super.openTask(task, domainObjectId);
        initDTO();
    }

    /**
     * Creates the DTO once, then refreshes its master data from domainObject on every call.
     */
    private void initDTO() {
        if (dto == null) {
            dto = new ClaClassificationDTO();
        }
        classificationDTOUtil.initializeDTOMasterData(dto, domainObject);
    }

    @Override
    public void completeOption() {
        List<String> errors = completeOptionAndProvideErrors();
        // Only the first message is thrown. Example: errors [a, b] produce a label for a, and b is
        // dropped.
        if (!errors.isEmpty()) {
            throw new ValidationBusinessException(new TranslatableLabel(errors.get(0)));
        }
    }

    @Override
    @Transactional
    public List<String> completeOptionAndProvideErrors() {
        // An unchanged DTO skips validation and subscriptions but still saves, finishes the task
        // and notifies.
        if (classificationDTOUtil.isModified(dto, domainObject)) {
            classificationDTOUtil.initializeDOMasterData(domainObject, dto);
            // By this point domainObject already holds the DTO values. An error list returns
            // before any persistence, finishing or notification.
            List<String> errors = getErrors(validateMasterDateAndGetResults(domainObject));
            if (!errors.isEmpty()) {
                return errors;
            }
            // Hard-fact subscriptions are refreshed only for classifications that have an answer
            // structure.
            if (domainObject.getAnswerStructure() != null) {
                subscribeToHF();
            }
            // a newly created result is persisted before the classification is saved
            if (domainObject.getResult().isNew()) {
                resultDAO.persist(domainObject.getResult());
            }
        }
        saveOrUpdate(domainObject);
        validatePermissionOnUpdatedDO(domainObject);
        finishTask(workflowTask, null);
        sendNotifications("Classification_key_data_has_been_changed_to_responsible","Classification_key_data_has_been_changed_to_administrator","Classification_key_data_has_been_changed_to_viewer");
        return Collections.emptyList();
    }

    /**
     * Unsubscribing before subscribing rebuilds subscriptions for the edited master data. The
     * result is recalculated only when updateAnswers reports changed answers.
     */
    @Override
    protected void subscribeToHF() {
        ClaAnswerProcessor answerProcessor = getAnswerProcessor();
        answerProcessor.unSubscribeAnswers();
        answerProcessor.subscribeAnswers();
        if (answerProcessor.updateAnswers()) {
            calculateAndSaveResult();
        }
    }

    @Override
    public ClaClassificationDTO getDTO() {
        if (dto == null) {
            initDTO();
        }
        return dto;
    }

    /**
     * Fixed task name, unlike the scorecard variant which allows setting it.
     */
    public String getTaskName() {
        return "Edit_master_data";
    }

    /**
     * Collects all six results without stopping early, so every failure is reported. The add order
     * sets the error order and so which message completeOption throws.
     */
    private List<ClaValidationResult> validateMasterDateAndGetResults(ClaClassification classification) {
        List<ClaValidationResult> results = new ArrayList<>();
        results.add(classificationValidator.validateMandatoryCode(classification));
        results.add(classificationValidator.validateMandatoryType(classification));
        results.add(classificationValidator.validateCategoryScopeByMultiplicity(classification));
        results.add(classificationValidator.validateOrganizationScopeByMultiplicity(classification));
        results.add(classificationValidator.validateScopeByDeletedObjects(classification));
        results.add(classificationValidator.validateClassificationIsUnique(classification));
        return results;
    }
}
