package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanCoordinatorResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.processor.ICoordinateTaskEvaluatorProcessor;

/**
 * interface for the task: <b>Coordinate Evaluation</b><br>
 */
public interface CoordinateEvaluationTaskService extends InitiateEvaluationTaskService<Rating> {

    /**
     * Returns the coordinator contribution.
     *
     * @return rating human coordinator responder contribution
     */
    RatingHumanCoordinatorResponderContribution getRatingHumanCoordinatorResponderContribution();

    /**
     * Finishes the coordinate task with data of the contribution.
     *
     * @param contribution the coordinator contribution
     */
    void processFinish(RatingHumanCoordinatorResponderContribution contribution);

    /**
     * Validates the evaluators that the coordinator contribution assigns.
     */
    void validateCoordinatorAssignEvaluators(RatingHumanCoordinatorResponderContribution contribution);


    /**
     * Returns the processor that handles evaluators in the coordinate task.
     */
    ICoordinateTaskEvaluatorProcessor getEvaluatorProcessor();

    /**
     * fires changes, which have been applied to the process, to all existing
     * contributions
     *
     * @param rating the rating to inform about the change
     */
    void refreshRating(Rating rating);
}
