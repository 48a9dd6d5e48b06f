/*
 * Registers and removes the notification events tied to workflow tasks, using a static table that
 * maps each task name to the names of the reminder and overdue events it raises.
 * registerEventsForTask and unRegisterEventsForTask look the task up, build one ScheduledEvent per
 * event name through createEventsForTask and createEvent, and pass each to the injected
 * NotificationEventProcessor. reScheduleTaskEvents combines the two, removing a task's events
 * before adding them again for a new date. Registrations always get a registration event, while
 * assessments get a task-bound event when a task instance is given. An unconfigured task name
 * makes every public method throw IllegalArgumentException.
 */
package com.dradenor.suite.modules.xwe.qlf.util;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.workflow.events.QLFAssessmentScheduledEvent;
import com.dradenor.suite.modules.qlf.workflow.events.QLFRegistrationScheduledEvent;
import com.dradenor.suite.modules.qlf.workflow.events.QLFTaskEntityAssessmentScheduledEvent;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;
import com.dradenor.suite.xwe.domain.XWETaskInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class ScheduledEventSubscriptionUtil {

    /**
     * Task name to event names, filled once by the static block and looked up by exact,
     * case-sensitive task name; several tasks share identical event lists, and some map to an
     * empty set.
     */
    private static final Map<String, Set<String>> TASK_EVENT_MAP = new HashMap<String, Set<String>>();

    /**
     * Injected by Spring, so it is null when the class is built with new outside the container,
     * and registering any event would then fail with a NullPointerException.
     */
    @Autowired
    private NotificationEventProcessor notificationEventProcessor;

    /**
     * This very Set instance is stored as the Personal_Purchaser_Answers entry below, so editing
     * it in registerEventsForTask changes which events that task produces.
     */
    private static Set<String> internalAnswerNotifications = new HashSet<String>();

    static {
        internalAnswerNotifications.add("Assessment_answer_due_date_coming_up_Qualification");
        internalAnswerNotifications.add("Assessment_answer_due_date_coming_up_Qualification_internal");
        internalAnswerNotifications.add("Assessment_answering_due_date_overdue");
        internalAnswerNotifications.add("Assessment_answering_due_date_overdue_internal");

        TASK_EVENT_MAP.put("Initiate_Assessment", asSet(
                "Assessment_start_date_coming_up_Qualification",
                "Assessment_start_date_overdue"));
        TASK_EVENT_MAP.put("Supplier_Answers", asSet(
                "Assessment_answer_due_date_coming_up_Qualification",
                "Assessment_answer_due_date_coming_up_Qualification_external",
                "Assessment_answering_due_date_overdue",
                "Assessment_answering_due_date_overdue_external"));
        // The field itself goes in, not a copy, which is what makes the renewal swap in
        // registerEventsForTask reach createEventsForTask.
        TASK_EVENT_MAP.put("Personal_Purchaser_Answers", internalAnswerNotifications);
        TASK_EVENT_MAP.put("Release_Assessment", asSet(
                "Assessment_release_due_date_coming_up_Qualification",
                "Assessment_release_due_date_overdue"));

        TASK_EVENT_MAP.put("Initiate_Approval", asSet(
                        "Assessment_start_date_coming_up_Qualification",
                        "Assessment_start_date_overdue"));
        TASK_EVENT_MAP.put("Answer_Assessment_Approval", asSet(
                        "Assessment_answer_due_date_coming_up_Qualification",
                        "Assessment_answer_due_date_coming_up_Qualification_internal",
                        "Assessment_answering_due_date_overdue",
                        "Assessment_answering_due_date_overdue_internal"));
        TASK_EVENT_MAP.put("Release_Approval", asSet(
                        "Assessment_release_due_date_coming_up_Qualification",
                        "Assessment_release_due_date_overdue"));
        TASK_EVENT_MAP.put("Approve_Assessment",
						asSet("Approve_due_date_coming_up",
								"Approve_due_date_overdue"));

        TASK_EVENT_MAP.put("Initiate_Invited_Registration", asSet(
                        "Registration_start_date_for_invited_coming_up",
                        "Registration_start_date_for_invited_overdue"));
        TASK_EVENT_MAP.put("Answer_Invited_Registration", asSet(
                        "Registration_external_answer_due_date_coming_up",
                        "Registration_external_answer_due_date_overdue",
                        "Registration_external_answer_due_date_coming_up_for_responsible",
                        "Registration_external_answer_due_date_overdue_for_responsible"));
        TASK_EVENT_MAP.put("Purchaser_Answers_Invited_Registration", asSet(
                        "Registration_internal_answer_due_date_coming_up",
                        "Registration_internal_answer_due_date_overdue",
                        "Registration_internal_answer_due_date_coming_up_for_responsible",
                        "Registration_internal_answer_due_date_overdue_for_responsible"));

        TASK_EVENT_MAP.put("Release_Invited_Registration", asSet(
                        "Registration_clearing_due_date_coming_up",
                        "Registration_clearing_due_date_overdue",
                        "Registration_clearing_due_date_coming_up_for_responsible",
                        "Registration_clearing_due_date_overdue_for_responsible"));

        TASK_EVENT_MAP.put("Initiate_Quick_Registration", asSet(
                "Registration_start_date_for_quick_coming_up",
                "Registration_start_date_for_quick_overdue"));
        TASK_EVENT_MAP.put("Release_Quick_Registration", asSet(
                "Registration_clearing_due_date_coming_up",
                "Registration_clearing_due_date_overdue",
                "Registration_clearing_due_date_coming_up_for_responsible",
                "Registration_clearing_due_date_overdue_for_responsible"));

        TASK_EVENT_MAP.put("Self_Registration", asSet(
                "Registration_external_answer_due_date_coming_up",
                "Registration_external_answer_due_date_overdue",
                "Registration_external_answer_due_date_coming_up_for_responsible",
                "Registration_external_answer_due_date_overdue_for_responsible"));
        TASK_EVENT_MAP.put("Purchaser_Answers_Registration", asSet(
                "Registration_internal_answer_due_date_coming_up",
                "Registration_internal_answer_due_date_overdue",
                "Registration_internal_answer_due_date_coming_up_for_responsible",
                "Registration_internal_answer_due_date_overdue_for_responsible"));
        TASK_EVENT_MAP.put("Spontaneous_Registration_Clearing", asSet(
                "Registration_clearing_due_date_coming_up",
                "Registration_clearing_due_date_overdue",
                "Registration_clearing_due_date_coming_up_for_responsible",
                "Registration_clearing_due_date_overdue_for_responsible"));

        TASK_EVENT_MAP.put("Initiate_Assessment_Third_Party", asSet(
                "Assessment_start_date_coming_up_Qualification",
                "Assessment_start_date_overdue"));
        TASK_EVENT_MAP.put("Supplier_Answers_Third_Party", asSet(
                "Assessment_answer_due_date_coming_up_Qualification",
                "Assessment_answer_due_date_coming_up_Qualification_external",
                "Assessment_answering_due_date_overdue",
                "Assessment_answering_due_date_overdue_external"));
        // An empty set keeps the task configured, so no exception is thrown, but registering or
        // unregistering it produces no events; the other 3Party_ entries work the same way.
        TASK_EVENT_MAP.put("3Party_Answers_Third_Party", asSet());
        TASK_EVENT_MAP.put("Personal_Purchaser_Answers_Third_Party", asSet(
        		"Assessment_answer_due_date_coming_up_Qualification",
        		"Assessment_answer_due_date_coming_up_Qualification_internal",
        		"Assessment_answering_due_date_overdue",
        		"Assessment_answering_due_date_overdue_internal"));
        TASK_EVENT_MAP.put("Release_Assessment_Third_Party", asSet(
                "Assessment_release_due_date_coming_up_Qualification",
                "Assessment_release_due_date_overdue"));

        TASK_EVENT_MAP.put("Initiate_Invited_Registration_Third_Party", asSet(
                "Registration_start_date_for_invited_coming_up",
                "Registration_start_date_for_invited_overdue"));
        TASK_EVENT_MAP.put("External_Answer_Invited_Registration_Third_Party", asSet(
                "Registration_external_answer_due_date_coming_up",
                "Registration_external_answer_due_date_overdue",
                "Registration_external_answer_due_date_coming_up_for_responsible",
                "Registration_external_answer_due_date_overdue_for_responsible"));
        TASK_EVENT_MAP.put("3Party_Answer_Invited_Registration_Third_Party", asSet());
        TASK_EVENT_MAP.put("Internal_Answer_Invited_Registration_Third_Party", asSet(
                "Registration_internal_answer_due_date_coming_up",
                "Registration_internal_answer_due_date_overdue",
                "Registration_internal_answer_due_date_coming_up_for_responsible",
                "Registration_internal_answer_due_date_overdue_for_responsible"));

        TASK_EVENT_MAP.put("Release_Invited_Registration_Third_Party", asSet(
                "Registration_clearing_due_date_coming_up",
                "Registration_clearing_due_date_overdue",
                "Registration_clearing_due_date_coming_up_for_responsible",
                "Registration_clearing_due_date_overdue_for_responsible"));

        TASK_EVENT_MAP.put("Initiate_Quick_Registration_Third_Party", asSet(
                "Registration_start_date_for_quick_coming_up",
                "Registration_start_date_for_quick_overdue"));
        TASK_EVENT_MAP.put("3Party_Answer_Quick_Registration_Third_Party", asSet());
        TASK_EVENT_MAP.put("Internal_Answer_Quick_Registration_Third_Party", asSet(
                "Registration_internal_answer_due_date_coming_up",
                "Registration_internal_answer_due_date_overdue",
                "Registration_internal_answer_due_date_coming_up_for_responsible",
                "Registration_internal_answer_due_date_overdue_for_responsible"));
        TASK_EVENT_MAP.put("Release_Quick_Registration_Third_Party", asSet(
                "Registration_clearing_due_date_coming_up",
                "Registration_clearing_due_date_overdue",
                "Registration_clearing_due_date_coming_up_for_responsible",
                "Registration_clearing_due_date_overdue_for_responsible"));

        TASK_EVENT_MAP.put("Self_Registration_Third_Party", asSet(
                "Registration_external_answer_due_date_coming_up",
                "Registration_external_answer_due_date_overdue",
                "Registration_external_answer_due_date_coming_up_for_responsible",
                "Registration_external_answer_due_date_overdue_for_responsible"));
        TASK_EVENT_MAP.put("3Party_Answer_Registration_Third_Party", asSet());
        TASK_EVENT_MAP.put("Purchaser_Answers_Registration_Third_Party", asSet(
                "Registration_internal_answer_due_date_coming_up",
                "Registration_internal_answer_due_date_overdue",
                "Registration_internal_answer_due_date_coming_up_for_responsible",
                "Registration_internal_answer_due_date_overdue_for_responsible"));
        TASK_EVENT_MAP.put("Spontaneous_Registration_Clearing_Third_Party", asSet(
                "Registration_clearing_due_date_coming_up",
                "Registration_clearing_due_date_overdue",
                "Registration_clearing_due_date_coming_up_for_responsible",
                "Registration_clearing_due_date_overdue_for_responsible"));
    }

    /**
     * Builds the events for the task with plannedDate as their date and registers each in turn; a
     * null taskName throws a NullPointerException at the first comparison.
     */
    public void registerEventsForTask(String taskName, IInquiry inquiry, Date plannedDate, XWETaskInstance taskInstance) {
        // For an internal-only renewal the two internal answer events are swapped for the two
        // renewal reminders in the shared set before the events are built, so this call already
        // uses the new names; the set keeps four entries.
        if (taskName.equals("Personal_Purchaser_Answers")) {
            if (inquiry.isRenewOnlyInternal()){
                internalAnswerNotifications.remove("Assessment_answer_due_date_coming_up_Qualification_internal");
                internalAnswerNotifications.remove("Assessment_answering_due_date_overdue_internal");
                internalAnswerNotifications.add("Assessment_internal_answer_coming_up_reminder_on_internal_renewal");
                internalAnswerNotifications.add("Assessment_internal_answer_overdue_reminder_on_internal_renewal");
            }
        }

        // Both branches end up with the same result, because the three-argument
        // createEventsForTask passes null as the task instance; only assessment events differ,
        // gaining the instance id when one is given.
        if (taskInstance != null) {
            List<ScheduledEvent> events = createEventsForTask(taskName, inquiry, plannedDate, taskInstance);
            registerScheduledEvents(events);
        } else {
            List<ScheduledEvent> events = createEventsForTask(taskName, inquiry, plannedDate);
            registerScheduledEvents(events);
        }
    }

    /**
     * Events are passed to the processor one by one, in the list's order.
     */
    private void registerScheduledEvents(List<ScheduledEvent> events) {
        for (ScheduledEvent event : events) {
            notificationEventProcessor.registerScheduledEvent(event);
        }
    }

    /**
     * Same as the four-argument form without a task instance, so assessment events come out as
     * plain QLFAssessmentScheduledEvent objects.
     */
    public void registerEventsForTask(String taskName, IInquiry inquiry, Date plannedDate) {
        registerEventsForTask(taskName, inquiry, plannedDate, null);
    }

    /**
     * Rebuilds the events with a null planned date and asks the processor to remove them, so the
     * same name lookup applies and an unknown task throws here too.
     */
    public void unRegisterEventsForTask(String taskName, IInquiry inquiry, XWETaskInstance taskInstance) {
        if (taskInstance != null) {
            List<ScheduledEvent> events = createEventsForTask(taskName, inquiry, null, taskInstance);
            unRegisterScheduledEvents(events);
        } else {
            List<ScheduledEvent> events = createEventsForTask(taskName, inquiry, null);
            unRegisterScheduledEvents(events);
        }
    }

    private void unRegisterScheduledEvents(List<ScheduledEvent> events) {
        for (ScheduledEvent event : events) {
            notificationEventProcessor.unRegisterScheduledEvent(event);
        }
    }

    public void unRegisterEventsForTask(String taskName, IInquiry inquiry) {
        unRegisterEventsForTask(taskName, inquiry, null);
    }

    /**
     * Removal comes first so events at the old date are dropped before new ones are added. For
     * example, Release_Assessment with a new date unregisters its two events, then registers two
     * events at that date. A null plannedDate only cancels.
     */
    public void reScheduleTaskEvents(String taskName, IInquiry inquiry, Date plannedDate) {
        unRegisterEventsForTask(taskName, inquiry);
        if (plannedDate != null) {
            registerEventsForTask(taskName, inquiry, plannedDate);
        }
    }

    private List<ScheduledEvent> createEventsForTask(String taskName, IInquiry inquiry, Date plannedDate) {
        return createEventsForTask(taskName, inquiry, plannedDate, null);
    }

    /**
     * One event per name configured for the task, so the list length equals the size of its set,
     * such as four for Supplier_Answers and zero for 3Party_Answers_Third_Party.
     */
    private List<ScheduledEvent> createEventsForTask(String taskName, IInquiry inquiry, Date plannedDate, XWETaskInstance taskInstance) {
        List<ScheduledEvent> events = new ArrayList<ScheduledEvent>();

        // The check has to precede the get, because get returns null for an unknown name and the
        // loop would then fail with a NullPointerException instead of a clear message.
        checkEventsConfiguredForTask(taskName);
        // The values are HashSets, so the order of the events in the list is not defined.
        for (String eventName : TASK_EVENT_MAP.get(taskName)) {
            if (taskInstance != null) {
                events.add(createEvent(taskName, eventName, inquiry, plannedDate, taskInstance));
            }else{
                events.add(createEvent(taskName, eventName, inquiry, plannedDate));
            }
        }

        return events;
    }

    private void checkEventsConfiguredForTask(String taskName) {
        if (!TASK_EVENT_MAP.containsKey(taskName)) {
            throw new IllegalArgumentException(String.format("Events are not configured for task %s", taskName));
        }
    }

    private ScheduledEvent createEvent(String taskName, String eventName, IInquiry inquiry, Date plannedDate) {
        return createEvent(taskName, eventName, inquiry, plannedDate, null);
    }

    /**
     * The type checks use the inquiry as passed, while the event is built with the unwrapped
     * object; the cast throws ClassCastException if unwrap returns anything other than an
     * AbstractInquiry.
     */
    private ScheduledEvent createEvent(String taskName, String eventName, IInquiry inquiry, Date plannedDate, XWETaskInstance taskInstance) {
        AbstractInquiry unwrappedObject = (AbstractInquiry) DomainObjectUtil.unwrap(inquiry);
        // Registration comes first and ignores the task instance, so registration events never
        // carry an instance id.
        if (inquiry instanceof Registration) {
            return new QLFRegistrationScheduledEvent(eventName, unwrappedObject, plannedDate, taskName);
        }
        if (inquiry instanceof Assessment) {
            // Only an assessment with a task instance gets the task-entity event, which records
            // the instance id through the setter after it is constructed.
            if (taskInstance != null) {
                QLFTaskEntityAssessmentScheduledEvent scheduledEvent = new QLFTaskEntityAssessmentScheduledEvent(eventName, unwrappedObject, plannedDate, taskName);
                scheduledEvent.setTaskInstanceId(taskInstance.getId());
                return scheduledEvent;
            }
            return new QLFAssessmentScheduledEvent(eventName, unwrappedObject, plannedDate, taskName);
        }
        // Any other inquiry type yields null, which createEventsForTask adds to its list as it is.
        return null;
    }

    /**
     * Returns a new HashSet for each call, so duplicate names collapse into one, and calling it
     * without arguments gives an empty set.
     */
    private static Set<String> asSet(String... params) {
        return new HashSet<String>(Arrays.asList(params));
    }

}
