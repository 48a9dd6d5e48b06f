/*
 * String identifiers for rating workflow tasks. The coordinator process uses them as task names
 * when it builds its task definitions and when it decides which task instance an event belongs to.
 * A stored or configured name must match these values exactly.
 */
package com.dradenor.suite.modules.rating.workflow;

public final class RatingTasks {
    /**
     * These TASK_ID_ constants form a separate set of identifiers. The coordinator process uses
     * only the TASK_RATING_ group below.
     */
    public static final String TASK_ID_RATING_DEFINE = "Define_Rating";
    public static final String TASK_ID_RATING_EVALUATE = "Evaluate";
    public static final String TASK_ID_RATING_RELEASE = "Release_Rating";
    public static final String TASK_ID_RATING_DEADLINE = "Deadline";
    public static final String TASK_ID_RATING_RELEASE_STARTER = "ReleaseStarter";

    /**
     * The coordinator process passes these values to XWETask as task names and compares them with
     * taskInstance.getTaskName().
     */
    public static final String TASK_RATING_INITIATE = "Initiate_3";
    public static final String TASK_RATING_RELEASE = "Release_3";
    public static final String TASK_RATING_EVALUATE = "Respond_3";
    public static final String TASK_RATING_COORDINATE = "Coordinate";
    public static final String TASK_RATING_APPROVE = "Approve";
    public static final String TASK_RATING_ABORT = "abortStep";
    public static final String TASK_RATING_EDIT_MD = "editMD";
    public static final String TASK_RATING_ADD_EVALUATOR = "addEvaluators";
    public static final String TASK_RATING_EXCHANGE_EVALUATOR = "exchangeEvaluators";
    public static final String TASK_RATING_EXCLUDE_EVALUATOR = "excludeEvaluators";
    public static final String TASK_RATING_REOPEN_EVALUATOR = "reopenEvaluators";
    public static final String TASK_RATING_EDIT_EVALUATOR = "editParticipants";
    public static final String TASK_RATING_EDIT_TIMELINE = "editTimeline";
    public static final String TASK_RATING_RECALCULATE_HARDFACTS = "recalculateFardfacts";


    /**
     * The private constructor stops instantiation, so the class only carries constants.
     */
    private RatingTasks() {
    }
}
