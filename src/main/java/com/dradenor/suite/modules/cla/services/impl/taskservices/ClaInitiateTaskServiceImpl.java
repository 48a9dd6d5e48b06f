/*
 * Runs the "Initiate" workflow step for a classification. Whenever the task is initialised or
 * opened, it fills a ClaClassificationDTO from the domain object. On the first draft save it
 * copies the type and scorecard pointer from the template, builds answers from the last released
 * scorecard, saves the classification and then its result, and starts the business process. Later
 * draft saves go to the superclass. finishInitiateClassification copies the DTO back, locks the
 * type, validates, marks the classification ACTIVE, finishes the workflow task and sends three
 * notifications.
 */
package com.dradenor.suite.modules.cla.services.impl.taskservices;

import com.dradenor.suite.common.util.Date;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.domain.answer.ClaAbstractAnswer;
import com.dradenor.suite.modules.cla.domain.answer.ClaAnswerStructure;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaCriterionReference;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.dto.ClaClassificationDTO;
import com.dradenor.suite.modules.cla.services.IClaGraphReassociator;
import com.dradenor.suite.modules.cla.services.impl.daoservices.ClaScorecardLoader;
import com.dradenor.suite.modules.cla.services.process.ClaAnswerCreator;
import com.dradenor.suite.modules.cla.services.process.ClaFormulaCalculationHelper;
import com.dradenor.suite.modules.followup.services.impl.FollowupRequestActionService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class ClaInitiateTaskServiceImpl extends ClaAbstractTaskServiceImpl<ClaClassification>
        implements IClaGraphReassociator {
    @Autowired
    private FollowupRequestActionService followupRequestActionService;
    /**
     * Injected per scorecard class; initScorecard casts it to ClaScorecardLoader, so any other
     * Loader implementation fails there with a ClassCastException.
     */
    @Operator(value = ClaScorecard.class)
    private Loader classificationLoader;

    private IParticipantStoreStatefulService participantStoreStatefullService;

    @Override
    public void initTask() {
        super.initTask();
        // An existing DTO is reused, so repeated initialisation refills the same instance rather
        // than replacing it.
        if (dto == null) {
            dto = new ClaClassificationDTO();
        }
        classificationDTOUtil.initializeDTO(dto, domainObject);
    }

    @Override
    public void initTaskForTransientObject(ClaClassification domainObject) {
        super.initTaskForTransientObject(domainObject);
        if (dto == null) {
            dto = new ClaClassificationDTO();
        }
        // Reads the field rather than the parameter, so the DTO reflects whatever the superclass
        // call left in the field.
        classificationDTOUtil.initializeDTO(dto, this.domainObject);
    }

    @Override
    public void openTask(IWorkflowTask task, ClaClassification domainObject) {
        super.openTask(task, domainObject);
        // Runs after the superclass call so that domainObject is already set when the DTO is
        // filled; the id overload below relies on the same order.
        initDTO();
    }

    @Override
    public void openTask(IWorkflowTask task, Long domainObjectId) {
        super.openTask(task, domainObjectId);
        initDTO();
    }

    private void initDTO() {
        if (dto == null) {
            dto = new ClaClassificationDTO();
        }
        classificationDTOUtil.initializeDTO(dto, domainObject);
    }

    @Override
    @Transactional(readOnly = true)
    public void reassociateGraph() {
        // only opens a read-only transaction
    }

    public String getTaskName() {
        return "Initiate";
    }

    @Override
    @Transactional
    protected List<String> draftSaveInternal() {
        List<String> errors;
        // The DTO is copied into the domain object before the isNew check, so values edited in the
        // DTO, such as the template, are present on the first save.
        classificationDTOUtil.initializeDO(domainObject, dto);
        if (domainObject.isNew()) {
            // These steps must stay in this order: the links set the scorecard pointer that
            // initAndPersistClassification reads, and the business process starts only after the
            // classification has been saved.
            addLinksToTypeAndScorecardFromTemplate();
            initAndPersistClassification();
            startBusinessProcess();

            // A first save always reports no errors; the superclass path is used only for
            // classifications that already exist.
            errors = Collections.emptyList();
        } else {
            errors = super.draftSaveInternal();
        }

        return errors;
    }

    private void addLinksToTypeAndScorecardFromTemplate() {
        // Requires a template; a classification without one fails here with a
        // NullPointerException.
        domainObject.setType(domainObject.getTemplate().getType());
        domainObject.setScorecardPointer(domainObject.getTemplate().getScorecardPointer());
    }

    /**
     * The scorecard slice must be set before the answer structure is created, since initAnswers
     * reads domainObject.getScorecard(). With no scorecard pointer, no answers are created but the
     * classification is still saved and its result calculated.
     */
    private void initAndPersistClassification() {
        if (domainObject.getScorecardPointer() != null) {
            initScorecard();
            createAnswerStructure();
        }

        followupRequestActionService.saveAttachedFollowupRequest(domainObject);

        // The classification is saved before its result: the result points at the classification,
        // and the classification's unique-code check runs a query that flushes the session (flush
        // mode AUTO), which fails while a saved result references a still transient classification.
        saveOrUpdate(domainObject);

        calculateAndSaveResult();
    }

    private void initScorecard() {
        // Binds the pointer to its last released scorecard, so answers are built from that
        // released version.
        ClaScorecard lastReleasedScorecard = ((ClaScorecardLoader) classificationLoader).findLastReleasedByPointer(domainObject.getScorecardPointer());
        domainObject.getScorecardPointer().setSliceByForce(lastReleasedScorecard);
    }

    @Transactional
    public List<String> finishInitiateClassification() {
        classificationDTOUtil.initializeDO(domainObject, dto);
        // The pessimistic write lock on the type holds until the transaction ends, so concurrent
        // transactions locking the same type wait for this one.
        classificationDAO.lock(domainObject.getType(), LockMode.PESSIMISTIC_WRITE);
        // Validation throws before the status changes, so an incomplete classification is never
        // marked ACTIVE by this method.
        classificationValidator.validateMandatoryInfoWithException(domainObject);

        domainObject.setStatus(ClaClassificationStatus.ACTIVE);
        saveOrUpdate(domainObject);

        // Only classifications with a scorecard pointer are subscribed, matching the draft save,
        // which builds answers only in that case.
        if (getDomainObject().getScorecardPointer() != null) {
            subscribeToHF();
        }

        finishTask(workflowTask, null);

        sendNotifications("Classification_has_been_created_to_responsible",
                "Classification_has_been_created_to_administrator",
                "Classification_has_been_created_to_viewer");

        return Collections.emptyList();
    }

    private void createAnswerStructure() {
        ClaAnswerStructure answerStructure = new ClaAnswerStructure();
        // Stamps the new structure with the current time as its current version date.
        answerStructure.setCurrentVersionDate(new Date());
        domainObject.setAnswerStructure(answerStructure);
        initAnswers(answerStructure);
    }

    private void initAnswers(ClaAnswerStructure answerStructure) {
        ClaAnswerCreator answerCreator = new ClaAnswerCreator();

        ClaScorecard scorecard = domainObject.getScorecard();
        for (ClaCriterionReference criterionReference : scorecard.getCriterionReferences()) {
            ClaAbstractAnswer answer = answerCreator.createAnswer(criterionReference);
            answer.setAnswerStructure(answerStructure);
            answerStructure.getAnswers().add(answer);
        }

        // Formulas are evaluated only after every answer exists, since a calculated answer may
        // depend on the others; when the creator reports no calculated answers, this step is
        // skipped.
        if (answerCreator.isCalculatedExists()) {
            updateCalculatedAnswers(answerStructure.getAnswers());
        }
    }

    private void updateCalculatedAnswers(Set<ClaAbstractAnswer> answers) {
        // Wraps the inherited formulaCalculator and updates the calculated answers in the given
        // set.
        ClaFormulaCalculationHelper calculationHelper = new ClaFormulaCalculationHelper(formulaCalculator);
        calculationHelper.updateCalculatedAnswers(answers);
    }

    public IParticipantStoreStatefulService getParticipantStoreStatefullService() {
        return participantStoreStatefullService;
    }

    @Required
    public void setParticipantStoreStatefullService(IParticipantStoreStatefulService participantStoreStatefullService) {
        this.participantStoreStatefullService = participantStoreStatefullService;
    }
}
