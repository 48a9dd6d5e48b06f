/*
 * Declares the operations for rating notifications. There are immediate notices to evaluators,
 * coordinators, approvers and responsible users at the steps of a rating's life. There are also
 * paired schedule and unschedule calls for upcoming-step notifications tied to process or task
 * instances. Every operation but findApproveTask returns nothing.
 */
package com.dradenor.suite.modules.rating.notification.util;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAApproveScheduledEvent;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface NotificationUtil {
    public void notificationInvitationForEvaluators(Rating evaObject);
    /**
     * Overload that takes the evaluators explicitly. The single-argument form takes only the
     * rating, so it must determine its recipients some other way.
     */
    public void notificationInvitationForEvaluators(Rating evaObject, List<Account> list);
    
    public void notificationInvitationForCoordinators(Rating evaObject);

    /**
     * Receives the task instance as well as the rating, unlike most immediate notifications here,
     * which take only the rating plus text arguments.
     */
    public void notificationScheduledStart(Rating ratingProcess, 
                    XWETaskInstance taskInstance);

    public void notificationStartingError(Rating process, String cause);

    public void notificationEvaluationSheetFinished(Rating object, Account evaluator);

    public void notificationReleaseTaskAvailable(Rating object);

    public void notificationEvaluatorExcludeForResponsible(Rating object, 
                    String evaluatorName, String comment);

    public void notificationEvaluatorExcludeForEvaluator(Rating object, 
                    Account evaluator, String evaluatorName, String comment);

    public void notificationEvaluationSheetReopened(Rating object, 
                    List<Account> targetUserList, String reason, boolean notificationVisible);

    public void notificationEvaluationReleased(Rating object);

    public void notificationAbortEvaluation(Rating object, 
                    String reason, String currentResponsible);

    public void notificationEvaluationAbortedForReleaser(Rating object, 
                    String reason, String comment);

    public void notificationEvaluationFromSeriesGenerated(Rating object);

    public void notificationInvitationForPrimaryRatings(Rating object, XWETaskInstance taskInstance);

    public void notificationInvitationForApprover(Rating object, 
                    Set<Account> approvers, Date deadDate);

    public void notificationApprovalDecline(Rating object, 
                    XWETaskInstance rejectOriginalTaskInstance);

    public void notificationAutoInitiateFailed(Rating object);

    /**
     * Start is the only stage with two scheduling overloads: one derives from a process instance,
     * the other takes an expected start date directly.
     */
    public void scheduleComingUpNotificationsForStart(Rating ratingProcess, 
                    XWEProcessInstance processInstance);
    public void scheduleComingUpNotificationsForStart(Rating evaObject, 
                    Date expectedStartDate);
    
    public void scheduleComingUpNotificationsForCoordination(Rating ratingProcess, 
                    XWEProcessInstance processInstance);

    public void scheduleComingUpNotificationsForEvaluate(Rating ratingProcess, 
                    XWEProcessInstance processInstance);

    public void scheduleComingUpNotificationsForRelease(Rating ratingProcess, 
                    XWEProcessInstance processInstance);

    /**
     * Approve scheduling and unscheduling both take a task instance, while the other stages use a
     * process instance or only the rating.
     */
    public void scheduleComingUpNotificationsForApprove(Rating ratingProcess, 
                    XWETaskInstance taskInstance);

    /**
     * Each unschedule method mirrors a schedule method for the same stage. Apart from approve,
     * these take only the rating, so the pending notifications are identified by the rating alone.
     */
    public void unScheduleComingUpNotificationsForStart(Rating ratingProcess);

    public void unScheduleComingUpNotificationsForCoordination(Rating ratingProcess);

    public void unScheduleComingUpNotificationsForEvaluate(Rating ratingProcess);

    public void unScheduleComingUpNotificationsForRelease(Rating ratingProcess);

    public void unScheduleComingUpNotificationsForApprove(Rating ratingProcess, 
                    XWETaskInstance taskInstance);
    
    /**
     * Takes no arguments, unlike every other method here, so nothing in its signature ties it to a
     * particular rating.
     */
    public void enterSynchronizedMode();

    /**
     * The only method that returns a value. It maps an approve-scheduled event to its task
     * instance, and it is public like every interface method despite the missing modifier.
     */
    XWETaskInstance findApproveTask(EVAApproveScheduledEvent approveScheduledEvent);
}
