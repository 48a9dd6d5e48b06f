/*
 * Completes the activity-planning option of a measure. completeOption checks every activity's
 * dates, then deletes the activities registered with setActivitiesToDelete and updates
 * respondents. It then saves the measure as IN_PROGRESS, finishes the workflow task, recalculates
 * figures, refreshes reminders and invites respondents of new activities. Deletions pass from the
 * screen to completeOption through instance state, so the two calls must reach the same service
 * instance.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.taskservices;

import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.notification.MctNotifications;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctActivityScheduledNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.services.MctDateValidationUtil;
import com.dradenor.suite.modules.meacontrolling.services.OptionTaskService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * Task service behind the "Manage_activities" option: saves added and changed activities, deletes
 * the removed ones, keeps the measure's respondents and the activities' date reminders in step and
 * tells the respondents. Finishing the task lets the workflow create the activities' execute tasks.
 */
public class MctMeasureOptionActivitiesServiceImpl extends MctMeasureAbstractTaskServiceImpl<MctMeasure> implements
        OptionTaskService {

    /**
     * Empty until setActivitiesToDelete is called, and emptied again by completeOption.
     */
    private Set<MctActivity> activitiesToDelete = new HashSet<MctActivity>();

    public MctMeasureOptionActivitiesServiceImpl() {
    }

    public MctMeasureOptionActivitiesServiceImpl(final Class<MctMeasure> domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Activities removed from the measure in the screen, deleted when the option completes.
     */
    public void setActivitiesToDelete(Collection<MctActivity> activitiesToDelete) {
        // The collection is copied, so later changes to the caller's collection do not reach it
        // and duplicates are dropped. A null argument fails here.
        this.activitiesToDelete = new HashSet<MctActivity>(activitiesToDelete);
    }

    @Override
    @Transactional
    public void completeOption() {
        MctMeasure measure = getDomainObject();
        // All activities are checked before anything is deleted or saved.
        for (MctActivity activity : measure.getActivities()) {
            MctDateValidationUtil.checkActivityPlannedDates(activity, measure);
            MctDateValidationUtil.checkActivityActualDates(activity);
        }
        // New activities are collected before draftSave so the list shows which were new when the
        // option was completed.
        List<MctActivity> newActivities = new ArrayList<MctActivity>();
        for (MctActivity activity : measure.getActivities()) {
            if (activity.isNew()) {
                newActivities.add(activity);
            }
        }
        // Each removed activity has its reminders unregistered (active false means null dates)
        // before deletion. Its respondent, if any, is told of the cancellation.
        for (MctActivity activity : activitiesToDelete) {
            registerActivityReminders(activity, false);
            mctMeasureService.deleteActivity(activity);
            if (activity.getRespondent() != null) {
                notificationService.createAndSendNotification(measure, activity,
                        MctNotifications.TASK_CANCELED_TO_TASK_RESPONDENT);
            }
        }
        // Cleared so a second completeOption on the same instance does not delete the same
        // activities again.
        activitiesToDelete.clear();
        mctMeasureService.addOrRemoveRespondents(measure);
        // The status is set before draftSave so it is saved with the measure.
        measure.setStatus(MctMeasureStatus.IN_PROGRESS);
        draftSave();
        finishTask(getWorkflowTask(), null);
        processCalculateFields(measure);
        // Reminders are refreshed after the save for every remaining activity. Active ones get
        // their dates registered, and paused, finished or canceled ones have theirs removed.
        for (MctActivity activity : measure.getActivities()) {
            registerActivityReminders(activity, isActive(activity));
        }
        // Invitations go only to respondents of activities that were new, and only after the task
        // is finished.
        for (MctActivity activity : newActivities) {
            if (activity.getRespondent() != null) {
                notificationService.createAndSendNotification(measure, activity,
                        MctNotifications.INVITATION_TO_TASK_RESPONDENT);
            }
        }
    }

    /**
     * A null status counts as active. For example, IN_PROGRESS gives true, and PAUSED gives false.
     */
    private boolean isActive(MctActivity activity) {
        return activity.getStatus() != MctActivityStatus.PAUSED && activity.getStatus() != MctActivityStatus.FINISHED
                && activity.getStatus() != MctActivityStatus.CANCELED;
    }

    /**
     * Registers the planned start and end reminders of an active activity for its dates, and removes
     * those whose date is missing or whose activity is no longer active.
     */
    private void registerActivityReminders(MctActivity activity, boolean active) {
        // Each of the four reminders is handled on its own. An active activity with a start date
        // but no end date gets both start reminders registered and both end reminders
        // unregistered.
        schedule(activity, MctNotifications.TASK_PLANNED_START_DATE_COMING_UP, active ? activity.getPlannedStartDate() : null);
        schedule(activity, MctNotifications.TASK_PLANNED_START_DATE_OVERDUE, active ? activity.getPlannedStartDate() : null);
        schedule(activity, MctNotifications.TASK_PLANNED_END_DATE_COMING_UP, active ? activity.getPlannedEndDate() : null);
        schedule(activity, MctNotifications.TASK_PLANNED_END_DATE_OVERDUE, active ? activity.getPlannedEndDate() : null);
    }

    private void schedule(MctActivity activity, String name, Date plannedDate) {
        // The event is built from the same activity and name in both branches, with only the
        // planned date added when registering.
        MctActivityScheduledNotificationEvent event = new MctActivityScheduledNotificationEvent(activity, name);
        if (plannedDate != null) {
            event.setPlannedDate(plannedDate);
            notificationEventProcessor.registerScheduledEvent(event);
        } else {
            notificationEventProcessor.unRegisterScheduledEvent(event);
        }
    }

    public String getTaskName() {
        return "Manage_activities";
    }
}
