/*
 * Completes the pause option of a measure. It reattaches the measure, loads its activities and
 * calls draftSave. Every activity that is in creation, in progress or started becomes PAUSED, and
 * the measure's due dates are updated. The measure is set to PAUSED and the task is finished with
 * its comment. Only the activities paused here then lose their scheduled start and end reminders
 * and get an aborted notification; the measure's planned end event is unregistered and
 * participants are told the action was paused.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.taskservices;

import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctActivityScheduledNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.services.OptionTaskService;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctMeasureLoaderImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class MctMeasureOptionPauseServiceImpl extends MctMeasureAbstractTaskServiceImpl<MctMeasure> implements
        OptionTaskService {

    /**
     * Constructor.
     */
    public MctMeasureOptionPauseServiceImpl() {

    }

    /**
     * Constructor.
     * @param domainObjectClass
     *            domain class.
     */
    public MctMeasureOptionPauseServiceImpl(final Class<MctMeasure> domainObjectClass) {
        super(domainObjectClass);
    }

    

    /**
     * The cast assumes the injected loader is an MctMeasureLoaderImpl. The measure is reattached
     * before its activities are loaded so the loading runs on the current session.
     */
    @Override
    @Transactional
    public void completeOption() {
        // Reassociate DAO domain object to Session
        ((MctMeasureLoaderImpl) mctMeasureLoader).reassociate(getDomainObject());
        ((MctMeasureLoaderImpl) mctMeasureLoader).loadMctMeasureActivies(this.getDomainObject());

        this.draftSave();

        // Collects only the activities whose status changes here; activities that were already
        // paused or in another status get no reminder cleanup or notification.
        List<MctActivity> activitiesToPause = new ArrayList<MctActivity>();

        // Set all "In creation", "In progress" and "Started" activities status to
        // "Paused"
        for (MctActivity activity : this.getDomainObject().getActivities()) {

            if (MctActivityStatus.IN_CREATION.equals(activity.getStatus())
                    || MctActivityStatus.IN_PROGRESS.equals(activity.getStatus())
                    || MctActivityStatus.STARTED.equals(activity.getStatus())) {
                activity.setStatus(MctActivityStatus.PAUSED);
                // Each changed activity is saved on its own right after its status change.
                saveOrUpdate(activity);
                activitiesToPause.add(activity);
            }

        }

        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        // Runs after the activity statuses were changed and before the measure itself becomes
        // PAUSED.
        updateMeasureDueDates(workflowFacadeService, this.getDomainObject());

        getDomainObject().setStatus(MctMeasureStatus.PAUSED);

        // check tasks comment field is not empty
        checkTaskCommentIsNotNull();

        // The comment check sits before this call, so the task is finished only once the comment
        // check has run.
        finishTask(getWorkflowTask(), this.getTaskComment());

        // process task duration of Measure and Activities
        this.processCalculateFields(getDomainObject());

        // cancel scheduled notifications for paused activities
        for (MctActivity activity : activitiesToPause) {

            // Fresh events built from the activity and the event name are handed to the processor
            // to unregister the reminders; start-date and end-date reminders are removed in two
            // pairs.
            MctActivityScheduledNotificationEvent eventPlannedStartComingUp = new MctActivityScheduledNotificationEvent(
                    activity, "Task_planned_start_date_coming_up");
            MctActivityScheduledNotificationEvent eventPlannedStartOverdue = new MctActivityScheduledNotificationEvent(
                    activity, "Task_planned_start_date_overdue");
            this.notificationEventProcessor.unRegisterScheduledEvent(eventPlannedStartComingUp);
            this.notificationEventProcessor.unRegisterScheduledEvent(eventPlannedStartOverdue);

            MctActivityScheduledNotificationEvent eventPlannedEndComingUp = new MctActivityScheduledNotificationEvent(
                    activity, "Task_planned_end_date_coming_up");
            MctActivityScheduledNotificationEvent eventPlannedEndOverdue = new MctActivityScheduledNotificationEvent(
                    activity, "Task_planned_end_date_overdue");
            this.notificationEventProcessor.unRegisterScheduledEvent(eventPlannedEndComingUp);
            this.notificationEventProcessor.unRegisterScheduledEvent(eventPlannedEndOverdue);

            // Create and send notification "Activity aborted"
            this.notificationService.createAndSendNotification(getDomainObject(), activity,
                    "Task_aborted_to_task_respondent");
        }

        // Runs once for the measure, after the per-activity cleanup.
        unregisterPlannedEndDateEvent();

        // Create and send notification "Action paused"
        this.notificationService.createAndSendNotification(this.getDomainObject(), this.getTaskComment(),
                "Action_paused_to_action_participants");

    }

    /**
     * Name under which this option's workflow task is known.
     */
    public String getTaskName() {
        return "Pause_action";
    }

}
