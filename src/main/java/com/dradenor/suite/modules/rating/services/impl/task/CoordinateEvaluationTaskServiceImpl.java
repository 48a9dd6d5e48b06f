/*
 * Runs the coordinate task of a Rating on top of the inherited initiate-task machinery. The
 * coordinator contribution is found through a workflow variable that holds its id. Evaluator
 * assignment goes through the inherited processor, cast to its coordinate-task type. processFinish
 * reattaches the rating, validates it, saves the contribution as finished and only then completes
 * the workflow task, in that order. refreshRating reattaches the rating and resets the service, so
 * the next assignment starts from current data.
 */
package com.dradenor.suite.modules.rating.services.impl.task;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanCoordinatorResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.exceptions.NotEnoughRespondentsException;
import com.dradenor.suite.modules.rating.services.CoordinateEvaluationTaskService;
import com.dradenor.suite.modules.rating.services.contribution.ICoordinatorContributionService;
import com.dradenor.suite.modules.rating.services.impl.InitiateAbstractRatingServiceImpl;
import com.dradenor.suite.modules.rating.services.processor.ICoordinateTaskEvaluatorProcessor;
import com.dradenor.suite.modules.rating.workflow.RatingTasks;
import com.dradenor.suite.modules.rating.workflow.RatingWorkflowConstants;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Task service of the coordinate step: a coordinator assigns evaluators to the questions of his
 * coordinator contribution, named by the task variable "coordinatorContribution". The evaluator
 * processor is the one of the injected rating service (a coordinate-task rating service, so it only
 * sees this coordinator's items). Finishing marks the coordinator contribution finished; the
 * workflow process starts the evaluation once the last coordinator is done.
 */
public class CoordinateEvaluationTaskServiceImpl extends InitiateEvaluationTaskServiceImpl<Rating> implements
        CoordinateEvaluationTaskService {

    /**
     * Field-injected by bean name, so it stays null until the container wires this instance; every
     * contribution load and save in this class goes through it.
     */
    @Autowired
    @Qualifier("coordinatorContributionService")
    private ICoordinatorContributionService coordinatorContributionService;

    @Override
    public String getTaskName() {
        return RatingTasks.TASK_RATING_COORDINATE;
    }

    @Override
    public RatingHumanCoordinatorResponderContribution getRatingHumanCoordinatorResponderContribution() {
        Object contributionId = getWorkflowFacadeService().getVariableValue(getWorkflowTask(),
                RatingWorkflowConstants.VARIABLE_COORDINATOR_CONTRIBUTION);
        // The variable may hold a number or a string; String.valueOf followed by Long.valueOf
        // accepts both, so 42L and "42" both load id 42. A missing variable becomes "null", and
        // Long.valueOf then throws NumberFormatException.
        return coordinatorContributionService.load(Long.valueOf(String.valueOf(contributionId)));
    }

    @Override
    public ICoordinateTaskEvaluatorProcessor getEvaluatorProcessor() {
        // The cast succeeds only when the inherited processor implements
        // ICoordinateTaskEvaluatorProcessor; any other processor throws ClassCastException here.
        return (ICoordinateTaskEvaluatorProcessor) super.getEvaluatorProcessor();
    }

    /**
     * Every question of the coordinator contribution must be handed on to a responder (questions
     * answered by a hard fact excepted), then the usual external-type and single-evaluator rules
     * apply.
     */
    @Override
    public void validateCoordinatorAssignEvaluators(RatingHumanCoordinatorResponderContribution contribution) {
        Rating rating = getDomainObject();
        // This check runs first, so a coordinator who left any coordinated question unassigned
        // gets NotEnoughRespondentsException before the type rules are applied.
        if (!coordinatorContributionService.allCoordinatedQuestionsAssigned(rating, contribution)) {
            throw new NotEnoughRespondentsException(new TranslatableLabel(InitiateAbstractRatingServiceImpl.NOT_ENOUGH_RESPONDENTS));
        }
        // The external-type checks apply only when the rating type does not use internal
        // evaluators.
        if (!getRatingType().isInternalEvaluatorsMode()) {
            validateExternalType();
        }
        // Runs for every rating type, after the checks above have passed.
        getInitiateAbstractRatingService().validateSingleEvaluators(rating);
    }

    @Override
    @Transactional
    public void processFinish(RatingHumanCoordinatorResponderContribution contribution) {
        // The rating is reattached before validation, so the checks and the load below read it
        // through the current session.
        reassociateRating();
        // Validation throws before any status change, so a failing check leaves the contribution
        // unfinished and the task open.
        validateCoordinatorAssignEvaluators(contribution);
        // the reattached rating holds its own instance of the contribution: that one is saved
        RatingHumanCoordinatorResponderContribution attached = coordinatorContributionService.load(contribution.getId());
        attached.setStatus(ContributionStatus.FINISHED);
        // The finish time is the server's current time at the moment of saving.
        attached.setFinishedOn(new Date());
        coordinatorContributionService.save(attached);
        // Finishing comes after the save, so the workflow only moves on once the finished status
        // is stored; no task comment is given.
        finishTask(getWorkflowTask(), null);
    }

    /**
     * Drops the cached processors and reattaches the rating, so the next assignment works on the
     * contributions as they are now, including changes other coordinators or spontaneous tasks
     * made meanwhile.
     */
    @Override
    public void refreshRating(Rating rating) {
        // The rating is reattached first, so the refreshed state is built from the session-bound
        // rating.
        getDAO().reassociate(rating);
        refresh();
    }

    /**
     * The rating stays in coordination: unlike the initiate step, a draft save here does not set
     * it back to CREATED.
     */
    @Override
    protected void changeRatingStatusOnDraftSave() {
    }
}
