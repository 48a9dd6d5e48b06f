/*
 * Names of the process and task variables, plus the rating status key, that rating workflows read
 * and write. In the coordinator process, the finished initiate task supplies the coordinator
 * variable. The last finished coordinate task receives the contribution set variable, which holds
 * the evaluator contribution ids.
 */
package com.dradenor.suite.modules.rating.workflow;

public final class RatingWorkflowConstants {
    /**
     * The coordinator process fills this with the string from getEvaluatorContributionIds and adds
     * it to the last finished coordinate task before handing off to the parent initiation.
     */
    public static final String VARIABLE_CONTRIBUTION_SET = "eContributionSet";
    /**
     * onFinishInitiate reads this from the initiate task; a null or empty value makes the rating
     * skip coordination.
     */
    public static final String VARIABLE_CONTRIBUTION_COORDINATOR = "contributionCoordinator";
    public static final String VARIABLE_PRIMARY_RATINGS = "primaryRatings";
    public static final String VARIABLE_RATING_SET = "ratingSet";
    public static final String VARIABLE_CONTRIBUTION_EXCHANGE = "eContributionExchange";
    public static final String VARIABLE_CONTRIBUTION_REOPEN = "eContributionReopen";
    public static final String VARIABLE_CONTRIBUTION_REOPEN_REASON = "eContributionReopenReason";
    public static final String VARIABLE_SCHEDULEDSTART_ENABLE = "isScheduledStartEnable";
    public static final String VARIABLE_ABORTENABLE = "isAbortEnable";
    public static final String VARIABLE_COORDINATOR_CONTRIBUTION = "coordinatorContribution";
    public static final String VARIABLE_ABORT_REASON = "abortReason";
    public static final String VARIABLE_EXCLUDE_REASON = "excludeReason";
    /**
     * A status key rather than a task variable, which is why it lacks the VARIABLE_ prefix.
     */
    public static final String STATUS_RATING = "eRatingStatus";
    public static final String VARIABLE_BULK_CURRENT_CONTRIBUTION_EXCHANGE = "eBulkCurrentContributionExchange";
    public static final String VARIABLE_BULK_EXCHANGE_DONNOT_CREATE_EVALUATION_TASK =
            "eBulkExchangeDonnotCreateEvaluation";
    public static final String VARIABLE_EVALUATION_DECLINED = "evaluationDeclined";
    public static final String VARIABLE_APPROVE_STEP_FINISHED = "approveStepFinished";
    public static final String VARIABLE_DECLINE_ACCOUNT = "declineAccount";
    public static final String VARIABLE_DECLINE_COMMENT = "declineComment";
}
