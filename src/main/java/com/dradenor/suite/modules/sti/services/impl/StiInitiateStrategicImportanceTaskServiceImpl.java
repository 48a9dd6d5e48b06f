/*
 * Runs the initiation step of a strategic importance workflow task for the domain object held by
 * the abstract multi-step task base. Draft saves first store an attached follow-up request for a
 * new object. processFinish checks scope and that a responsible participant exists, then builds a
 * default contribution, scores it and persists it. It then marks the object ACTIVE, saves it and
 * finishes the workflow task, all in one transaction. Participant handling goes through the
 * stateful store selected by the "stiParticipantStoreService" qualifier, while the responsible
 * check uses the stateless store.
 */
package com.dradenor.suite.modules.sti.services.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskService;
import com.dradenor.suite.modules.followup.services.impl.FollowupRequestActionService;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.sti.domain.participants.StiParticipantRole;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiContribution;
import com.dradenor.suite.modules.sti.domain.process.sti.StiStatus;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.services.StiAnalyzer;
import com.dradenor.suite.modules.sti.services.StiContributionService;
import com.dradenor.suite.modules.sti.services.StiInitiateStrategicImportanceTaskService;
import com.dradenor.suite.modules.sti.services.StiService;
import com.dradenor.suite.modules.sti.services.validators.StrategicImportanceValidator;
import com.dradenor.suite.modules.sti.workflow.StiWorkflowTask;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public class StiInitiateStrategicImportanceTaskServiceImpl
        extends AbstractMultiStepTaskService<StrategicImportance>
        implements StiInitiateStrategicImportanceTaskService {

    @Autowired
    private StiService stiService;

    @Autowired
    private StiContributionService stiContributionService;

    @Autowired
    private StiAnalyzer stiAnalyzer;

    @Autowired
    private FollowupRequestActionService followupRequestActionService;

    @Autowired
    private IParticipantStoreStatelessService participantStoreStatelessService;

    @Autowired
    @Qualifier("stiParticipantStoreService")
    private IParticipantStoreStatefulService participantStoreService;

    @Autowired
    private StrategicImportanceValidator stiValidator;

    @Override
    protected IBusinessProcessDefinition getBusinessProcessDefinition(final IWorkflowObject businessObject) {
        final IWorkflowFacadeService service = this.getWorkflowFacadeService();

        final Collection<IBusinessProcessDefinition> list = service.getAvailableProcessDefinitions(StrategicImportance.class);

        for (IBusinessProcessDefinition businessProcessDefinition : list) {
            if (businessProcessDefinition.getIdentity().equals(this.domainObject.getType().getWorkflow())) {
                return businessProcessDefinition;
            }
        }

        // Returns null when no available definition matches the type's workflow, and also when the
        // list is empty.
        return null;
    }

    @Override
    public String getTaskName() {
        return StiWorkflowTask.INITIATE.getIdentity();
    }

    @Override
    public IParticipantStoreStatefulService getParticipantStoreService() {
        return this.participantStoreService;
    }

    private void checkMasterData() {
        this.stiService.checkScope(this.domainObject);
    }

    @Override
    public void initParticipants() {
        // The domain object must implement IParticipantsSupport, or this cast throws
        // ClassCastException.
        participantStoreService.initialize((IParticipantsSupport) this.domainObject);
    }

    @Transactional
    @Override
    public void processFinish() {
        // Both checks run before anything is built or persisted, so a missing scope or responsible
        // participant aborts initiation with nothing written.
        this.checkMasterData();
        this.checkResponsible();

        final StiContribution contribution = stiContributionService.buildDefaultContribution(this.domainObject);
        // The score is calculated onto the contribution before it is persisted, so the stored
        // contribution already carries the score.
        stiAnalyzer.calculateScore(this.domainObject, contribution);

        stiContributionService.persist(contribution);
        // The status is set before saveOrUpdate so that ACTIVE is what gets stored; finishing the
        // task comes last, once the object is saved.
        this.domainObject.setStatus(StiStatus.ACTIVE);

        this.saveOrUpdate((DomainObject) this.domainObject);
        finishTask(workflowTask, null);
    }

    @Transactional
    @Override
    protected List<String> draftSaveInternal() {
        // Only a not-yet-persisted object has its attached follow-up request saved, and this
        // happens before the base class performs the draft save.
        if (getDomainObject().isNew()) {
            followupRequestActionService.saveAttachedFollowupRequest((DomainObject) this.domainObject);
        }
        return super.draftSaveInternal();
    }

    /**
     * Проверяет, что назначен хотя бы один неудалённый ответственный.
     */
    private void checkResponsible() {
        boolean responsibleExist;

        // The walker filters are nested, so a participant counts only when it has the RESPONSIBLE
        // role and is not deleted; deleted responsible participants do not satisfy the check.
        responsibleExist = participantStoreStatelessService.has(
                (IParticipantsSupport) getDomainObject(),
                ParticipantsWalkerBuilder.isNotDeletedFilter(
                        ParticipantsWalkerBuilder.isUserHasRoleFilter(StiParticipantRole.RESPONSIBLE)));

        if (!responsibleExist) {
            // The label is filled with the role name "RESPONSIBLE" through the substitutor, and
            // the exception rolls back the surrounding transaction of processFinish.
            throw new ValidationBusinessException(new TranslatableLabel("message.exception.mandatory.role.not.assigned")
                    .setSubstitutor(new SimpleSubstitutor("RESPONSIBLE")));
        }
    }

    @Transactional
    @Override
    public void save() {
        // Saves the current object state without running the checks, scoring or status change done
        // in processFinish.
        this.saveOrUpdate((DomainObject) this.domainObject);
    }

    @Override
    public void validateMasterData() {
        stiValidator.validateMasterData(getDomainObject());
    }

    @Override
    public void validateParticipants() {
        getParticipantStoreService().validateDeletedParticipantExists(true);
    }

}
