/*
 * Completes the resume option of a measure that was FINISHED or PAUSED. It records the previous
 * status, reattaches the measure and updates due dates. It then returns the measure to
 * IN_PROGRESS, finishes the task with its required comment and recalculates durations. It sends a
 * reopen notification whose event depends on the previous status, then processes end-date
 * scheduled notifications.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.taskservices;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.services.OptionTaskService;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctMeasureLoaderImpl;

import org.springframework.transaction.annotation.Transactional;

public class MctMeasureOptionResumeServiceImpl extends MctMeasureAbstractTaskServiceImpl<MctMeasure> implements
        OptionTaskService {

    /**
     * Constructor.
     */
    public MctMeasureOptionResumeServiceImpl() {

    }

    /**
     * Constructor.
     * @param domainObjectClass
     *            domain class.
     */
    public MctMeasureOptionResumeServiceImpl(final Class<MctMeasure> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional
    public void completeOption() {

        // Read before the status is overwritten below, because the notification choice depends on
        // it; a null status would throw NullPointerException at the first equals.
        MctMeasureStatus previousStatus = this.getDomainObject().getStatus();

        // Reassociate DAO domain object to Session
        ((MctMeasureLoaderImpl) mctMeasureLoader).reassociate(getDomainObject());

        // Get Workflow facade service
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        // Update Measure and all activities timePoints
        updateMeasureDueDates(workflowFacadeService, this.getDomainObject());

        getDomainObject().setStatus(MctMeasureStatus.IN_PROGRESS);

        // check tasks comment field is not empty
        checkTaskCommentIsNotNull();

        finishTask(getWorkflowTask(), this.getTaskComment());

        // process task duration of Measure and Activities
        this.processCalculateFields(getDomainObject());

        // send notifications to participants
        String eventMsg = null;
        // Check previous status of Measure (Paused or Finished)
        if (previousStatus.equals(MctMeasureStatus.FINISHED)) {
            // Example: a measure that was FINISHED gets the finished-reopened event, one that was
            // PAUSED gets the paused-reopened event.
            eventMsg = "Finished_action_reopened_to_action_participants";

        }
        else if (previousStatus.equals(MctMeasureStatus.PAUSED)) {
            eventMsg = "Paused_action_reopened_to_action_participants";
        }
        else {
            // Any other previous status raises this exception, after finishTask has already run
            // and before any notification is sent.
            throw new WorkflowException(new TranslatableLabel("Wrong status for notification reopen"));
        }

        this.notificationService
                .createAndSendNotification(this.getDomainObject(), this.getTaskComment(), eventMsg);

        // Runs last, after the measure is IN_PROGRESS and its due dates are updated.
        processEndDateScheduledNotifications();

    }

    /**
     * Name under which this option's workflow task is known.
     */
    public String getTaskName() {
        return "Resume_action";
    }

}
