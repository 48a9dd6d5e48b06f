/*
 * Applies a bulk participants update to one classification by running it through the workflow's
 * "Edit_participants" option task. processBulkObject first rejects classifications that are
 * neither ACTIVE nor IN_CREATION. It then looks up the option task, opens it on the option task
 * service, saves participants through getService() and completes the option. completeOption takes
 * no arguments, so it is called only after openTask on the same service.
 * getInitiateClassificationTask does the same kind of name lookup for the "Initiate" task among
 * the open tasks.
 */
package com.dradenor.suite.modules.cla.services.bulk;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IProcessOptionWorkflowTask;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.services.impl.taskservices.ClaOptionParticipantsTaskServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.bulk.BulkUpdateParticipantsActionService;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;

import java.util.Collection;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class NewClaBulkParticipantsService extends BulkUpdateParticipantsActionService<ClaClassification> {

    @Autowired
    ClaOptionParticipantsTaskServiceImpl claClassificationParticipantsOptionService;

    @Autowired
    protected WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    @Override
    @Transactional
    public void processBulkObject(ClaClassification classif, BulkParticipantsDto bulkDTO) {
        // Only ACTIVE and IN_CREATION classifications are processed. Any other status ends the
        // call with a translatable validation error before any workflow task is touched.
        if (ClaClassificationStatus.ACTIVE != classif.getStatus()
                && ClaClassificationStatus.IN_CREATION != classif.getStatus()) {
            throw new ValidationBusinessException(
                    new TranslatableLabel("bulk.classification.participants.exception.no.manage.task"));
        }

        // The result is null when no option task is named "Edit_participants".
        IProcessOptionWorkflowTask optionParticipantsMeasureTask = getOptionParticipantsClassificationTask(classif);
        claClassificationParticipantsOptionService.openTask(optionParticipantsMeasureTask, classif);

        getService().saveParticipants(classif, true);

        claClassificationParticipantsOptionService.completeOption();
    }

    /**
     * Looks up the process option tasks of the classification's id/class pair in the "Cla"
     * workflow.
     */
    public IProcessOptionWorkflowTask getOptionParticipantsClassificationTask(ClaClassification bulkObject) {
        IWorkflowFacadeService iWorkflowFacadeService = workflowFacadeServiceFactory.getWorkflowFacadeService("Cla");
        Collection<IProcessOptionWorkflowTask> iOpenWorkflowTasks = iWorkflowFacadeService.getProcessOptionTasks(bulkObject.toIdClassPair());
        IProcessOptionWorkflowTask participantsTask = null;
        // The loop does not stop at the first match. If several tasks share the name, the last one
        // in iteration order wins, and no match leaves null.
        for (IProcessOptionWorkflowTask task : iOpenWorkflowTasks) {
            if (task.getTaskName().equals("Edit_participants")) {
                participantsTask = task;
            }
        }
        return participantsTask;
    }

    /**
     * Works like the option task lookup, but over the open tasks and matching the name "Initiate".
     * It returns null when no task matches.
     */
    public IOpenWorkflowTask getInitiateClassificationTask(ClaClassification bulkObject) {
        IWorkflowFacadeService iWorkflowFacadeService = workflowFacadeServiceFactory.getWorkflowFacadeService("Cla");
        Set<IOpenWorkflowTask> iOpenWorkflowTasks = iWorkflowFacadeService.getOpenTasks(bulkObject.toIdClassPair());
        IOpenWorkflowTask manageTask = null;
        for (IOpenWorkflowTask task : iOpenWorkflowTasks) {
            if (task.getTaskName().equals("Initiate")) {
                manageTask = task;
            }
        }
        return manageTask;
    }
}
