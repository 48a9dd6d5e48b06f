/*
 * Cancels a measure with a reason. The activities are reattached and loaded and the measure is
 * saved, then open activities are canceled one by one. Finally the task is finished with the
 * reason, figures are recalculated, the planned-end reminder is dropped and participants are told
 * why.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.taskservices;

import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.notification.MctNotifications;
import com.dradenor.suite.modules.meacontrolling.services.OptionTaskService;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctMeasureLoaderImpl;

import org.springframework.transaction.annotation.Transactional;

/**
 * Task service behind the "Cancel_Action" option: with a reason, cancels the measure and its open
 * activities and notifies the participants and the activities' respondents; finishing the task
 * ends the measure's process.
 */
public class MctMeasureOptionCancelServiceImpl extends MctMeasureAbstractTaskServiceImpl<MctMeasure> implements OptionTaskService {

    public MctMeasureOptionCancelServiceImpl() {
    }

    public MctMeasureOptionCancelServiceImpl(final Class<MctMeasure> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional
    public void completeOption() {
        // Runs before any loading or change.
        checkTaskCommentIsNotNull();
        ((MctMeasureLoaderImpl) mctMeasureLoader).reassociate(getDomainObject());
        ((MctMeasureLoaderImpl) mctMeasureLoader).loadMctMeasureActivies(getDomainObject());
        // draftSave runs before the activities and the measure status change, so those changes are
        // saved by the calls that follow.
        draftSave();
        for (MctActivity activity : getDomainObject().getActivities()) {
            // Open means IN_CREATION, STARTED, IN_PROGRESS or PAUSED. FINISHED, CANCELED and null
            // statuses stay as they are, and no cancel notice is sent for them. Each status check
            // starts from the constant, so a null status does not throw.
            if (MctActivityStatus.IN_CREATION.equals(activity.getStatus()) || MctActivityStatus.STARTED.equals(activity.getStatus())
                    || MctActivityStatus.IN_PROGRESS.equals(activity.getStatus()) || MctActivityStatus.PAUSED.equals(activity.getStatus())) {
                activity.setStatus(MctActivityStatus.CANCELED);
                saveOrUpdate(activity);
                notificationService.createAndSendNotification(getDomainObject(), activity, MctNotifications.TASK_CANCELED_TO_TASK_RESPONDENT);
            }
        }
        // The CANCELED status is set after the activity loop and before the task is finished.
        getDomainObject().setStatus(MctMeasureStatus.CANCELED);
        // The reason typed for the option becomes the comment of the finished task and, below, the
        // text sent to the participants.
        finishTask(getWorkflowTask(), getTaskComment());
        processCalculateFields(getDomainObject());
        unregisterPlannedEndDateEvent();
        notificationService.createAndSendNotification(getDomainObject(), getTaskComment(), MctNotifications.ACTION_HAS_BEEN_CANCELED_TO_ACTION_PARTICIPANTS);
    }

    public String getTaskName() {
        return "Cancel_Action";
    }
}
