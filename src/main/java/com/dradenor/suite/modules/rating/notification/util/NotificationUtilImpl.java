/*
 * Turns rating workflow steps into notification events and either sends them right away or
 * schedules due-date reminders for them. Immediate notifications are event objects tagged with a
 * message name plus rating, evaluator, reason or sender data, and all of them go through
 * processEvent to the synchronized processor. Reminders come in pairs, a "coming up" event and an
 * "overdue" event with the same due date, which are registered with or unregistered from the
 * general notification processor. Due dates come from TaskDueDateService by process instance id
 * and task key, or from the task itself for approvals. The class keeps no mutable state of its
 * own; every method works only on its arguments and the injected collaborators.
 */
package com.dradenor.suite.modules.rating.notification.util;

import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.kernel.workflow.domain.TaskDueDate;
import com.dradenor.suite.kernel.workflow.services.TaskDueDateService;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionItem;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAApproveEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAApproveScheduledEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVACoordinatorEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEvaluationEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEvaluationScheduledEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEventForReleaser;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAInquiryEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAPrimarySecondaryEvaluationEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAReleaseScheduledEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAResponsibleEvent;
import com.dradenor.suite.modules.rating.notification.processor.SynchronizedNotificationEventProcessor;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantsService;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskVariable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Class which exposes methods to create the various kinds of notifications
 *
 */
public class NotificationUtilImpl implements NotificationUtil  {

    /**
     * Loads each primary rating by id while primary-rating invitations are built; nothing else
     * here uses it.
     */
    @Operator(Rating.class)
    Loader<Rating> ratingLoader;
    
    /**
     * Workflow query service, used only by findApproveTask to find the process instance and its
     * running tasks.
     */
    @Autowired
    private XWEQuerier querier;
    
    /**
     * Takes only the registration and removal of scheduled reminder events; immediate events never
     * reach this processor.
     */
    @Autowired
    @Qualifier("notificationEventProcessor")
    protected NotificationEventProcessor notificationEventProcessor;
    
    /**
     * Receives every immediate event through processEvent, and also the enterSynchronizedMode
     * call.
     */
    @Autowired
    private SynchronizedNotificationEventProcessor synchronizedNotificationEventProcessor;
    
    /**
     * Looks up due dates by process instance id (as a string) plus a task key such as "Initiate_3"
     * or "Coordinate".
     */
    @Autowired
    protected TaskDueDateService taskDueDateService;

    /**
     * Resolves the initiator account of each primary rating, which is used as the grouping key for
     * primary-rating invitations.
     */
    @Autowired
    private EvaParticipantsService evaParticipantsService;
    
    /**
     * Only delegates; what synchronized mode changes for later events is decided inside the
     * synchronized processor.
     */
    @Override
    public void enterSynchronizedMode() {

        synchronizedNotificationEventProcessor.enterSynchronizedMode();
    }

    /**
     * Process an EvaInquery event via the synchronized notification event processor
     * 
     * @param event the event to process
     */
    private void processEvent(EVAInquiryEvent event) {

        // The parameter type is EVAInquiryEvent, so every event class passed here from this file
        // (evaluation, coordinator, responsible, releaser, approve and primary/secondary events)
        // must be a subtype of it.
        synchronizedNotificationEventProcessor.process(event);
    }

    @Override
    public void notificationInvitationForEvaluators(Rating rating) {

        // One inquiry event covers the whole rating. The overload below takes an explicit
        // evaluator list and sends one event per evaluator under the same message name.
        EVAInquiryEvent event = new EVAInquiryEvent();
        event.setRating(rating);
        event.setName("Invitation_Supplier_Evaluation");
        processEvent(event);
    }

    @Override
    public void notificationInvitationForEvaluators(Rating rating, List<Account> evaluators) {
        // Each evaluator gets a separate event carrying only that account. An empty list sends
        // nothing.
        for (Account evaluator : evaluators) {
            EVAEvaluationEvent event = new EVAEvaluationEvent();
            event.setRating(rating);
            event.setName("Invitation_Supplier_Evaluation");
            event.setEvaluator(evaluator);
            
            processEvent(event);
        }
    }

    @Override
    public void notificationInvitationForCoordinators(Rating rating) {
        EVACoordinatorEvent coordinationEvent = new EVACoordinatorEvent();
        coordinationEvent.setRating(rating);
        coordinationEvent.setName("Invitation_Supplier_Coordination");
        processEvent(coordinationEvent);
    }

    @Override
    public void notificationScheduledStart(Rating rating, XWETaskInstance taskInstance) {

        // The event is sent only when the task has a planned start; without one the call does
        // nothing.
        if (taskInstance.getPlannedStart() != null) {
            EVAInquiryEvent event = new EVAInquiryEvent();
            event.setRating(rating);
            event.setName("Scheduled_start_Supplier_Evaluation");
            processEvent(event);
        }
    }

    @Override
    public void notificationStartingError(Rating rating, String errorMessage) {
        EVAInquiryEvent event = new EVAInquiryEvent();
        event.setRating(rating);
        event.setName("Starting_error_Supplier_Evaluation");
        // The error text travels on the event so the message can include it.
        event.setErrorMessage(errorMessage);
        processEvent(event);
    }

    @Override
    public void notificationEvaluationSheetFinished(Rating rating, Account evaluator) {
        // Names the one evaluator whose sheet was finished, unlike the release-task notification
        // below, which goes out per rating without an evaluator.
        EVAEvaluationEvent event = new EVAEvaluationEvent();
        event.setRating(rating);
        event.setName("Evaluator_sheets_are_finished_Supplier_Evaluation");
        event.setEvaluator(evaluator);
        processEvent(event);
    }

    @Override
    public void notificationReleaseTaskAvailable(Rating rating) {
        
        EVAInquiryEvent event = new EVAInquiryEvent();
        event.setRating(rating);
        event.setName("All_evaluator_sheets_are_finished_Supplier_Evaluation");
        processEvent(event);
    }

    @Override
    public void notificationEvaluatorExcludeForResponsible(Rating rating, String reason, String taskComment) {
        // send a notification to Initiator
        EVAResponsibleEvent event = new EVAResponsibleEvent();
        // The reason and the task comment are stored separately. The sender is whoever is the
        // current user at call time, so calling this outside a user context changes the sender.
        event.setRating(rating);
        event.setReason(reason);
        event.setName("Evaluation_sheet_excluded_Supplier_Evaluation");
        event.setTaskComment(taskComment);
        event.setSender(CurrentUser.get());
        
        processEvent(event);
    }

    @Override
    public void notificationEvaluatorExcludeForEvaluator(Rating rating, Account evaluator, String reason, String taskComment) {
        // send a notification to Evaluator
        EVAEvaluationEvent event = new EVAEvaluationEvent();
        // Same message name as the responsible variant above, but the evaluation event type
        // carries the evaluator account.
        event.setRating(rating);
        event.setEvaluator(evaluator);
        event.setReason(reason);
        event.setName("Evaluation_sheet_excluded_Supplier_Evaluation");
        event.setTaskComment(taskComment);
        event.setSender(CurrentUser.get());
        
        processEvent(event);
    }
    
    @Override
    public void notificationEvaluationSheetReopened(Rating rating, List<Account> evaluators, String reopenReason, boolean byResponsible) {
        // notify each evaluator
        for (Account evaluator : evaluators) {
            // Every listed evaluator receives its own event, and the reopen reason is used both as
            // reason and as task comment.
            EVAEvaluationEvent event = new EVAEvaluationEvent();
            event.setRating(rating);
            event.setEvaluator(evaluator);
            event.setName("Evaluation_sheet_reopened_Initiator_Supplier_Evaluation");
            event.setReason(reopenReason);
            event.setTaskComment(reopenReason);
            
            processEvent(event);
        }

        // The flag picks the second recipient. If true, a releaser event named
        // "…reopened_Initiator…" is sent with no sender. If false, a responsible event named
        // "…reopened_Releaser…" is sent with the current user as sender. Either way the evaluator
        // events above have already gone out.
        if (byResponsible) {

            // send a notification to Releaser
            EVAEventForReleaser event = new EVAEventForReleaser();
            event.setRating(rating);
            event.setName("Evaluation_sheet_reopened_Initiator_Supplier_Evaluation");
            event.setReason(reopenReason);
            event.setTaskComment(reopenReason);
            
            processEvent(event);
        } else {

            // send a notification to Initiator
            EVAResponsibleEvent event = new EVAResponsibleEvent();
            event.setRating(rating);
            event.setName("Evaluation_sheet_reopened_Releaser_Supplier_Evaluation");
            event.setReason(reopenReason);
            event.setTaskComment(reopenReason);
            event.setSender(CurrentUser.get());
            
            processEvent(event);
        }
    }

    @Override
    public void notificationEvaluationReleased(Rating rating) {
        // The message name must be kept exactly as written; the sender is the current user.
        EVAInquiryEvent event = new EVAInquiryEvent();
        event.setRating(rating);
        event.setName("Evaluation_realesed_Supplier_Evaluation");
        event.setSender(CurrentUser.get());
        
        processEvent(event);
    }

    @Override
    public void notificationAbortEvaluation(Rating rating, String reason, String taskComment) {
        // Inquiry-type abort event. The releaser variant below uses the same message name with the
        // releaser event type.
        EVAInquiryEvent event = new EVAInquiryEvent();
        event.setRating(rating);
        event.setName("Abort_Supplier_Evaluation");
        event.setReason(reason);
        event.setTaskComment(taskComment);
        
        processEvent(event);
    }

    @Override
    public void notificationEvaluationAbortedForReleaser(Rating rating, String reason, String taskComment) {
        // send a notification to Releaser

        EVAEventForReleaser releaserEvent = new EVAEventForReleaser();
        // Only the event type differs from notificationAbortEvaluation, so recipient selection
        // depends on the runtime event class.
        releaserEvent.setRating(rating);
        releaserEvent.setName("Abort_Supplier_Evaluation");
        releaserEvent.setReason(reason);
        releaserEvent.setTaskComment(taskComment);
        
        processEvent(releaserEvent);
    }

    @Override
    public void notificationEvaluationFromSeriesGenerated(Rating rating) {
        // send a notification to Initiator

        EVAInquiryEvent event = new EVAResponsibleEvent();
        event.setRating(rating);
        event.setName("Evaluation_for_next_period_created");
        
        processEvent(event);
    }

    @Override
    public void notificationInvitationForPrimaryRatings(Rating secondaryRating, XWETaskInstance taskInstance) {
        // The task variable holds a comma-separated list of primary rating ids. A missing variable
        // or a blank value ends the method without sending anything.
        String primaryRatingsIdStr = getTaskVariableValue(taskInstance, "primaryRatings");
        if(StringUtil.isNullOrBlank(primaryRatingsIdStr)) {
            // No primary ratings available
            return;
        }
        // For "12,7,9" this gives [12, 7, 9]. Repeated ids are kept, so a rating listed twice is
        // loaded twice and added twice to its responsible's event.
        List<Long> ratingsIdList = parseContributionsString(primaryRatingsIdStr);
        
        // Create one event per responsible with all of that responsible's primary ratings
        HashMap<Long, EVAPrimarySecondaryEvaluationEvent> primarySecondaryEvaluationEvents = new HashMap<>();
        // At first we put together all contributions for each responsible
        for (Long ratingsId : ratingsIdList) {
            Rating primaryRating = ratingLoader.load(ratingsId);
            
            Account responsible = evaParticipantsService.findInitiatorAccount(primaryRating);
            // Ratings without an initiator are skipped. If every rating is skipped, the map stays
            // empty and nothing is sent.
            if(responsible == null) {
                continue;
            }
            EVAPrimarySecondaryEvaluationEvent primarySecondaryEvaluationEvent;
            // Events are keyed by the responsible's account id. Example: ratings 12 and 7 with
            // initiator id 3 and rating 9 with initiator id 5 give two events, one for id 3
            // holding 12 and 7 and one for id 5 holding 9. The secondary rating, name and
            // responsible are set only when an event is created.
            if (primarySecondaryEvaluationEvents.containsKey(responsible.getId())) {
                primarySecondaryEvaluationEvent = primarySecondaryEvaluationEvents.get(responsible.getId());
            } else {
                primarySecondaryEvaluationEvent = new EVAPrimarySecondaryEvaluationEvent();
                primarySecondaryEvaluationEvent.setSecondaryRating(secondaryRating);
                primarySecondaryEvaluationEvent.setName("Primary_evaluation_Invitation_Supplier_Evaluation");
                primarySecondaryEvaluationEvent.setPrimaryRatingsResponsible(responsible);
            }
            
            primarySecondaryEvaluationEvent.addPrimaryRatingOfOneResponsible(primaryRating);
            // For an existing key the put stores the same object again, so it changes nothing.
            primarySecondaryEvaluationEvents.put(responsible.getId(), primarySecondaryEvaluationEvent);
        }
        
        // After that we send the messages to all responsibles!
        for (EVAPrimarySecondaryEvaluationEvent primarySecondaryEvaluationEvent : primarySecondaryEvaluationEvents.values()) {
            // HashMap iteration order is not defined, so the order in which responsibles are
            // notified is not guaranteed.
            processEvent(primarySecondaryEvaluationEvent);
        }

    }

    @Override
    public void notificationInvitationForApprover(Rating rating, Set<Account> approvers, Date dueDate) {
        // notify the approvers
        EVAApproveEvent event = new EVAApproveEvent();
        event.setRating(rating);
        event.setName("Invitation_for_approver");
        // All approvers share one event. The set is copied into a list, whose order follows the
        // set's iteration order.
        event.setApprovers(new ArrayList<>(approvers));
        event.setDueDate(dueDate);
        
        processEvent(event);
    }

    @Override
    public void notificationApprovalDecline(Rating rating, XWETaskInstance taskInstance) {
        EVAInquiryEvent event = new EVAInquiryEvent();
        event.setRating(rating);
        event.setName("Approval_declined");
        // The task's comment and its id, converted to a string, go onto the event so the message
        // can refer to the declined task.
        event.setTaskComment(taskInstance.getTaskComment());
        event.setTaskIdentity(new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));
        
        processEvent(event);
    }

    @Override
    public void notificationAutoInitiateFailed(Rating rating) {
        EVAResponsibleEvent event = new EVAResponsibleEvent();
        event.setRating(rating);
        event.setName("Evaluation_auto_initiate_failed");
        processEvent(event);
    }

    @Override
    public void scheduleComingUpNotificationsForStart(Rating rating, XWEProcessInstance processInstance) {
        // get information about the due date
        TaskDueDate initiateDueDate = taskDueDateService.findTaskDueDate(processInstance.getId().toString(), "Initiate_3");
        // Stays null when no due-date record exists for "Initiate_3"; the overload below then
        // unschedules the start reminders rather than registering them.
        Date date = null;
        if (initiateDueDate != null) {
            date = initiateDueDate.getDueDate();
        }

        scheduleComingUpNotificationsForStart(rating, date);
    }
    
    @Override
    public void scheduleComingUpNotificationsForStart(Rating rating, Date date) {
        // Start notifications
        if (date != null) {
            notificationEventProcessor.registerScheduledEvent(new EVAEvaluationScheduledEvent(
                    "Start_date_coming_up_Supplier_Evaluation", rating, date));
            notificationEventProcessor.registerScheduledEvent(new EVAEvaluationScheduledEvent(
                    "Start_date_overdue_Supplier_Evaluation", rating, date));
        } else {
            // un-schedule all date related notifications
            unScheduleComingUpNotificationsForStart(rating);
        }
    }
    
    @Override
    public void scheduleComingUpNotificationsForCoordination(Rating rating, XWEProcessInstance processInstance) {
        // get information about the due date
        TaskDueDate coordinateDueDate = taskDueDateService.findTaskDueDate(processInstance.getId().toString(), "Coordinate");

        // A missing record and a record without a date are handled alike: the coordination
        // reminders are removed.
        if (coordinateDueDate != null && coordinateDueDate.getDueDate() != null) {
            // Coordination notifications
            notificationEventProcessor.registerScheduledEvent(new EVAReleaseScheduledEvent(
                    "Coordination_due_date_coming_up_Supplier_Evaluation", rating, coordinateDueDate.getDueDate()));
            notificationEventProcessor.registerScheduledEvent(new EVAReleaseScheduledEvent(
                    "Coordination_due_date_overdue_Supplier_Evaluation", rating, coordinateDueDate.getDueDate()));
        } else {
            // un-schedule all date related notifications
            unScheduleComingUpNotificationsForCoordination(rating);
        }
    }

    @Override
    public void scheduleComingUpNotificationsForEvaluate(Rating rating, XWEProcessInstance processInstance) {
        // get information about the due date
        TaskDueDate evaluateDueDate = taskDueDateService.findTaskDueDate(processInstance.getId().toString(), "Respond_3");

        // Uses the "Respond_3" due date; with no date the evaluation reminders are removed, not
        // left pending.
        if (evaluateDueDate != null && evaluateDueDate.getDueDate() != null) {
            // Evaluation notifications
            notificationEventProcessor.registerScheduledEvent(new EVAEvaluationScheduledEvent(
                    "Evaluation_due_date_coming_up_Supplier_Evaluation", rating, evaluateDueDate.getDueDate()));
            notificationEventProcessor.registerScheduledEvent(new EVAEvaluationScheduledEvent(
                    "Evaluation_due_date_overdue_Supplier_Evaluation", rating, evaluateDueDate.getDueDate()));
        } else {
            // un-schedule all date related notifications
            unScheduleComingUpNotificationsForEvaluate(rating);
        }
    }

    @Override
    public void scheduleComingUpNotificationsForRelease(Rating rating, XWEProcessInstance processInstance) {
        // get information about the due date
        TaskDueDate releaseDueDate = taskDueDateService.findTaskDueDate(processInstance.getId().toString(), "Release_3");

        // Uses the "Release_3" due date; with no date the release reminders are removed.
        if (releaseDueDate != null && releaseDueDate.getDueDate() != null) {
            // Release notifications
            notificationEventProcessor.registerScheduledEvent(new EVAReleaseScheduledEvent(
                    "Release_due_date_coming_up_Supplier_Evaluation", rating, releaseDueDate.getDueDate()));
            notificationEventProcessor.registerScheduledEvent(new EVAReleaseScheduledEvent(
                    "Release_due_date_overdue_Supplier_Evaluation", rating, releaseDueDate.getDueDate()));
        } else {
            // un-schedule all date related notifications
            unScheduleComingUpNotificationsForRelease(rating);
        }
    }

    @Override
    public void scheduleComingUpNotificationsForApprove(Rating rating, XWETaskInstance taskInstance) {

        // The due date comes straight from the task, not from TaskDueDateService. When it is null
        // nothing happens, and already registered approve reminders are not removed, unlike the
        // other schedule methods.
        Date approveDueDate = taskInstance.getDueDate();
        if (approveDueDate != null) {

            // Approve notifications
            notificationEventProcessor.registerScheduledEvent(new EVAApproveScheduledEvent("Approve_due_date_coming_up", rating,
                            approveDueDate, taskInstance.getLinkedObjectId()));
            notificationEventProcessor.registerScheduledEvent(new EVAApproveScheduledEvent("Approve_due_date_overdue", rating,
                            approveDueDate, taskInstance.getLinkedObjectId()));
        }
    }

    @Override
    public void unScheduleComingUpNotificationsForStart(Rating rating) {
        // Start notifications
        notificationEventProcessor.unRegisterScheduledEvent(new EVAEvaluationScheduledEvent(
                "Start_date_coming_up_Supplier_Evaluation", rating));
        notificationEventProcessor.unRegisterScheduledEvent(new EVAEvaluationScheduledEvent(
                "Start_date_overdue_Supplier_Evaluation", rating));
    }
    
    @Override
    public void unScheduleComingUpNotificationsForCoordination(Rating rating) {
        // Coordination notifications
        notificationEventProcessor.unRegisterScheduledEvent(new EVAReleaseScheduledEvent(
                "Coordination_due_date_coming_up_Supplier_Evaluation", rating));
        notificationEventProcessor.unRegisterScheduledEvent(new EVAReleaseScheduledEvent(
                "Coordination_due_date_overdue_Supplier_Evaluation", rating));
    }

    @Override
    public void unScheduleComingUpNotificationsForEvaluate(Rating rating) {
        // Evaluation notifications
        notificationEventProcessor.unRegisterScheduledEvent(new EVAEvaluationScheduledEvent(
                "Evaluation_due_date_coming_up_Supplier_Evaluation", rating));
        notificationEventProcessor.unRegisterScheduledEvent(new EVAEvaluationScheduledEvent(
                "Evaluation_due_date_overdue_Supplier_Evaluation", rating));
    }

    @Override
    public void unScheduleComingUpNotificationsForRelease(Rating rating) {
        // Release notifications
        notificationEventProcessor.unRegisterScheduledEvent(new EVAReleaseScheduledEvent(
                "Release_due_date_coming_up_Supplier_Evaluation", rating));
        notificationEventProcessor.unRegisterScheduledEvent(new EVAReleaseScheduledEvent(
                "Release_due_date_overdue_Supplier_Evaluation", rating));
    }

    @Override
    public void unScheduleComingUpNotificationsForApprove(Rating rating, XWETaskInstance taskInstance) {

        // Removes only the approve reminders for this task's linked object id, so reminders for
        // other approvers of the same rating keep running.
        notificationEventProcessor.unRegisterScheduledEvent(new EVAApproveScheduledEvent("Approve_due_date_overdue", rating,
                        taskInstance.getLinkedObjectId()));
        notificationEventProcessor.unRegisterScheduledEvent(new EVAApproveScheduledEvent("Approve_due_date_coming_up", rating,
                        taskInstance.getLinkedObjectId()));
    }

    private String getTaskVariableValue(XWETaskInstance taskInstance, String variableName) {
        // Returns the value of the first variable whose key matches, or null if none matches. The
        // value is cast to String, so a variable holding another type throws ClassCastException.
        for (XWETaskVariable xweTaskVariable : taskInstance.getTaskVariables()) {
            if(variableName.equals(xweTaskVariable.getVariableKey())) {
                return (String) xweTaskVariable.getVariableValue();
            }
        }
        return null;
    }

    private List<Long> parseContributionsString(String strContributionSet) {

        List<Long> contributionsIdList = new ArrayList<Long>();
        // StringTokenizer skips empty tokens, so "4,,15," gives [4, 15]. It splits only on commas,
        // so a token with spaces, as in "4, 15", makes Long.valueOf throw NumberFormatException.
        StringTokenizer tokenizer = new StringTokenizer(strContributionSet, ",");

        while (tokenizer.hasMoreTokens()) {
            contributionsIdList.add(Long.valueOf(tokenizer.nextToken()));
        }

        return contributionsIdList;
    }

    @Override
    public XWETaskInstance findApproveTask(EVAApproveScheduledEvent event) {
        // Returns null when the event has no contribution item id or when no running "Approve"
        // task is linked to it.
        Long contributionItemId = event.getContributionItemId();
        if (contributionItemId != null) {
            XWEProcessInstance processInstance = querier.findProcessInstance(event.getDomainObject().toIdClassPair());
            // The linked object is identified by the id together with the
            // EvaApproverContributionItem class.
            IdClassPair idClassPair = new IdClassPair(contributionItemId, EvaApproverContributionItem.class);
            List<XWETaskInstance> taskInstances = querier.findTaskInstancesForLinkedObject(idClassPair, "Approve",
                    processInstance, XWEQuerier.getRunningStates());
            if (taskInstances != null && !taskInstances.isEmpty()) {
                // When several running tasks match, the first one returned by the querier is used.
                return taskInstances.get(0);
            }
        }

        return null;
    }

}
