/*
 * Assigns the given participants to every question of the rating held by an initiate task service,
 * using that service's evaluator and coordinator processors. Each assign method first checks the
 * list as a whole and returns early if it fails. It then filters each participant, assigns the
 * remaining ones to all question references of the criteria set, and calls processSave once at the
 * end. @Configurable lets Spring inject workflowUtil even though instances are created with new.
 * The check methods are protected, so a subclass can change the rules.
 */
package com.dradenor.suite.modules.rating.services.impl.task;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.PollingMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.services.EvaAssignSpecialParticipantStrategy;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.modules.rating.services.processor.ICoordinatorProcessor;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Assigns the evaluators and coordinators given with an incomplete evaluation to every question of
 * the rating of the initiate task. A participant that fails its check is skipped.
 */
@Configurable
public class EvaIncompleteAssignSpecialParticipantStrategy implements EvaAssignSpecialParticipantStrategy {

    protected final InitiateEvaluationTaskServiceImpl initiateEvaluationTaskService;

    @Autowired
    private WorkflowUtil workflowUtil;

    public EvaIncompleteAssignSpecialParticipantStrategy(InitiateEvaluationTaskServiceImpl initiateEvaluationTaskService) {
        this.initiateEvaluationTaskService = initiateEvaluationTaskService;
    }

    @Override
    public void assignEvaluators(Collection<ParticipantDTO> contributors) {
        // The cast expects the task's domain object to be a Rating; any other type throws
        // ClassCastException.
        Rating rating = (Rating) initiateEvaluationTaskService.getDomainObject();
        // A null or empty list, or a list of more than one participant under the single polling
        // method, returns before anything is assigned. The whole list is rejected, not trimmed:
        // SINGLE with two participants assigns nobody.
        if (CollectionUtils.isEmpty(contributors) || !checkPollingMethod(rating, contributors)) {
            return;
        }
        boolean internalEvaluators = getType(rating).isInternalEvaluatorsMode();
        IEvaluatorProcessor evaluatorProcessor = initiateEvaluationTaskService.getEvaluatorProcessor();
        for (ParticipantDTO contributor : contributors) {
            // Every participant entity must be an Account, otherwise this cast throws
            // ClassCastException.
            Account evaluator = (Account) contributor.getEntity();
            if (checkEvaluator(evaluator, internalEvaluators, rating.getSupplier())) {
                for (IQuestionReference questionReference : rating.getCriteriaSet().getQuestionReferences()) {
                    // An accepted evaluator gets every question reference, each with that
                    // reference's own weight.
                    evaluatorProcessor.assignEvaluator(evaluator, questionReference, questionReference.getWeight());
                }
            }
        }
        // processSave runs once after the loop, even when every participant was filtered out.
        evaluatorProcessor.processSave();
    }

    @Override
    public void assignCoordinators(Collection<ParticipantDTO> contributors) {
        Rating rating = (Rating) initiateEvaluationTaskService.getDomainObject();
        // A null or empty list, or a type whose workflow is not coordinable, returns before any
        // coordinator is assigned.
        if (CollectionUtils.isEmpty(contributors) || !checkCoordinatorWorkflow(rating)) {
            return;
        }
        ICoordinatorProcessor coordinatorProcessor = initiateEvaluationTaskService.getCoordinatorProcessor();
        for (ParticipantDTO contributor : contributors) {
            Account coordinator = (Account) contributor.getEntity();
            if (checkCoordinator(coordinator)) {
                // A coordinator receives the whole collection of question references in a single
                // call.
                coordinatorProcessor.assignCoordinator(coordinator, rating.getCriteriaSet().getQuestionReferences());
            }
        }
        coordinatorProcessor.processSave();
    }

    /**
     * Only internal accounts may coordinate.
     */
    protected boolean checkCoordinator(Account coordinator) {
        return coordinator.isInternal();
    }

    /**
     * Coordinators can only be assigned when the workflow of the rating's type has a coordination
     * step.
     */
    protected boolean checkCoordinatorWorkflow(Rating rating) {
        return workflowUtil.isCoordinable(getType(rating).getWorkflow());
    }

    /**
     * Internal evaluators for a type in internal evaluators mode; otherwise external evaluators of
     * the rated supplier.
     */
    protected boolean checkEvaluator(Account evaluator, boolean intEvaluators, Supplier supplier) {
        if (intEvaluators) {
            return !evaluator.isExternal();
        }
        // Short-circuiting means the ExternalPerson cast only happens for an external account on a
        // rating with a supplier. A null supplier rejects every evaluator, and an external account
        // of supplier A on a rating of supplier B is skipped.
        return evaluator.isExternal() && supplier != null && supplier.equals(((ExternalPerson) evaluator.getPerson()).getSupplier());
    }

    /**
     * With the single polling method at most one evaluator is allowed.
     */
    protected boolean checkPollingMethod(Rating rating, Collection<ParticipantDTO> extEvaluators) {
        // The raw list size is counted before any evaluator filtering. SINGLE with one participant
        // passes, SINGLE with two fails, and any other polling method passes whatever the count.
        return !(PollingMethod.SINGLE.equals(getType(rating).getPollingMethod()) && extEvaluators.size() > 1);
    }

    private RatingType getType(Rating rating) {
        // The type is reached through the evaluation template, so a rating without a template
        // throws NullPointerException in every check that uses it.
        return rating.getEvaluationTemplate().getType();
    }
}
