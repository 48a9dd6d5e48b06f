/*
 * Applies recorded participant changes to one MCT measure per bulk call, inside a transaction. It
 * rejects measures whose status is neither STARTED nor IN_PROGRESS. It then finds the
 * "Edit_participants" process-option task via the "Mct" workflow facade and opens it on the
 * participants option service. Next it passes that service the changes the parent's service
 * recorded for this measure, saves the participants and completes the option. The order is fixed:
 * open, set changes, save, complete. The helper lookups scan a measure's tasks by name and return
 * the last match or null.
 */
package com.dradenor.suite.modules.meacontrolling.services.bulk;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IProcessOptionWorkflowTask;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.services.impl.taskservices.MctMeasureOptionParticipantsServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.bulk.BulkUpdateParticipantsActionService;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;

import java.util.Collection;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class NewMctBulkParticipantsService extends BulkUpdateParticipantsActionService<MctMeasure> {
    @Autowired
    MctMeasureOptionParticipantsServiceImpl mctMeasureOptionParticipantsService;

    @Autowired
    protected WorkflowFacadeServiceFactory workflowFacadeServiceFactory;


    @Override
    @Transactional
    public void processBulkObject(MctMeasure measure, BulkParticipantsDto bulkDTO) {
        // participants can only be edited on started or in-progress measures
        if(MctMeasureStatus.STARTED != measure.getStatus() && MctMeasureStatus.IN_PROGRESS != measure.getStatus()){
            // Checked first, so no workflow task is opened or saved for a measure in any other
            // status, a null status included.
            throw new ValidationBusinessException(new TranslatableLabel("bulk.measure.participants.exception.no.manage.task"));
        }
        // Passed on as is, including null when the measure offers no Edit_participants task.
        IProcessOptionWorkflowTask taskMeasure = getOptionParticipantsMeasureTask(measure);
        mctMeasureOptionParticipantsService.openTaskForBulkAssignParticipants(taskMeasure, measure);
        // The changes are fetched for this one measure and handed over before saving, so the
        // option already holds them when completeOption runs.
        mctMeasureOptionParticipantsService.setChangedParticipants(getService().getRecordedChangesForOneObject(measure));
        // Saves through the parent's service with the flag set to true, after the task is open and
        // before the option is completed.
        getService().saveParticipants(measure, true);
        mctMeasureOptionParticipantsService.completeOption();

    }

    /**
     * Returns the last process-option task named "Edit_participants" that the iteration reaches,
     * or null if there is none.
     */
    public IProcessOptionWorkflowTask getOptionParticipantsMeasureTask(MctMeasure measure){
        IWorkflowFacadeService workflowFacadeService = workflowFacadeServiceFactory.getWorkflowFacadeService("Mct");
        Collection<IProcessOptionWorkflowTask> tasks = workflowFacadeService.getProcessOptionTasks(measure.toIdClassPair());
        IProcessOptionWorkflowTask task = null;
        for (IProcessOptionWorkflowTask t : tasks) {
            if (t.getTaskName().equals("Edit_participants")) {
                task = t;
            }
        }
        return task;
    }
    /**
     * Same name search over open tasks for "Manage"; it returns the last match or null.
     */
    public IOpenWorkflowTask getManageMeasureTask(MctMeasure measure){
        IWorkflowFacadeService workflowFacadeService = workflowFacadeServiceFactory.getWorkflowFacadeService("Mct");
        Set<IOpenWorkflowTask> tasks = workflowFacadeService.getOpenTasks(measure.toIdClassPair());
        IOpenWorkflowTask task = null;
        for (IOpenWorkflowTask t : tasks) {
            if (t.getTaskName().equals("Manage")) {
                task = t;
            }
        }
        return task;
    }
}
