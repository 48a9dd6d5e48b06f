/*
 * Finishes a measure as a workflow option. It first requires an actual end date, then reattaches
 * the measure and loads its activities, and refuses to finish while any activity is still open.
 * After that it saves a draft, updates due dates through the workflow facade, sets the status to
 * FINISHED, completes the workflow task, recalculates fields, unregisters the planned-end-date
 * event and notifies the action participants. Each step depends on the ones before it having
 * passed.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.taskservices;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.services.OptionTaskService;
import com.dradenor.suite.modules.meacontrolling.services.exception.MctMeasureDateValidationException;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctMeasureLoaderImpl;

import org.springframework.transaction.annotation.Transactional;

public class MctMeasureOptionFinishServiceImpl extends MctMeasureAbstractTaskServiceImpl<MctMeasure> implements OptionTaskService {

    public MctMeasureOptionFinishServiceImpl() {
    }

    public MctMeasureOptionFinishServiceImpl(Class<MctMeasure> domainObjectClass) {
        super(domainObjectClass);
    }

    @Transactional
    @Override
    public void completeOption() {
        // The end-date check runs before anything is loaded, so a measure without an actual end
        // date fails without its activities being reassociated or fetched.
        if (getDomainObject().getActualEndDate() == null) {
            throw new MctMeasureDateValidationException(new TranslatableLabel("mctMeasure.validation.exception.required.plannedstartdate"));
        }
        ((MctMeasureLoaderImpl) mctMeasureLoader).reassociate(getDomainObject());
        ((MctMeasureLoaderImpl) mctMeasureLoader).loadMctMeasureActivies(getDomainObject());

        // an activity that is still open blocks finishing the measure
        for (MctActivity activity : getDomainObject().getActivities()) {
            // Only these four statuses block finishing; an activity in any other status, or a
            // measure with no activities, lets the loop pass.
            if (MctActivityStatus.IN_CREATION.equals(activity.getStatus()) || MctActivityStatus.STARTED.equals(activity.getStatus())
                    || MctActivityStatus.IN_PROGRESS.equals(activity.getStatus())
                    || MctActivityStatus.PAUSED.equals(activity.getStatus())) {
                throw new BusinessException(new TranslatableLabel("mctMeasure.validation.exception.activity.notFinished"));
            }
        }
        if (getDomainObject().getActualEndDate() == null) {
            throw new BusinessException(new TranslatableLabel("mctMeasure.validation.exception.actualEnd"));
        }
        // draftSave runs while the measure still has its previous status; FINISHED is set only
        // after the due dates are updated.
        draftSave();
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        updateMeasureDueDates(workflowFacadeService, getDomainObject());
        getDomainObject().setStatus(MctMeasureStatus.FINISHED);
        finishTask(getWorkflowTask(), null);
        processCalculateFields(getDomainObject());
        // A failure in any earlier step throws before the event is unregistered and before the
        // notification is sent.
        unregisterPlannedEndDateEvent();
        notificationService.createAndSendNotification(getDomainObject(), "Action_finished_to_action_participants");
    }

    public String getTaskName() {
        return "Finish_action";
    }
}
