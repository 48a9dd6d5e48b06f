package com.dradenor.suite.modules.rating.domain.process.contribution;

/**
 * Status for Responder Contribution
 *
 */
public enum ContributionStatus {
    IN_PROGRESS,
    FINISHED,
    /**
     * New contributions start with this status; RatingAbstractResponderContribution initialises
     * its status field to it.
     */
    CREATED,
    EXCLUDED
}
