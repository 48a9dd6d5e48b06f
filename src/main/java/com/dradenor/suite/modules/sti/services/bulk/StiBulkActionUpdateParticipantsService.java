/*
 * Runs a bulk participant update on STI records. validateInputObjects adds an error message for
 * each record whose status is not ACTIVE. processBulkObject then, for one record, opens that
 * record's edit-participant workflow task, lets the inherited bulk logic apply the DTO, and
 * finishes the task. The task is found by looking up the record's business process instance and
 * then its tasks under the edit service's task name.
 */
package com.dradenor.suite.modules.sti.services.bulk;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.IllegalObjectStateException;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.participant.decomposed.bulk.BulkUpdateParticipantsActionService;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.sti.domain.process.sti.StiStatus;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.services.manageactions.StiEditParticipantTaskService;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service of sti bulk action for updating participants.
 *
 */
public class StiBulkActionUpdateParticipantsService extends BulkUpdateParticipantsActionService<StrategicImportance> {

    /**
     * Translation key for the non-active status error, with the record's name substituted into it.
     */
    private static final String VALIDATE_STATUS_ERROR = "wizard.sti.bulkUpdateParticipants.validationError.invalid.status";

    @Autowired
    private StiEditParticipantTaskService stiEditParticipantTaskService;

    
    /**
     * Validates rules for input objects.
     * @param iDomainObjects - input objects, not null
     * @param warnings - list for adding errors
     */
    public void validateInputObjects(final Set<IParticipantsSupport> iDomainObjects, final List<FeedbackMessage> warnings) {
        // Every element is cast to StrategicImportance, so any other IParticipantsSupport type
        // throws ClassCastException.
        for (Object objectsObject : iDomainObjects) {
            StrategicImportance strategicImportance = (StrategicImportance) objectsObject;
            // A null status also fails this check, and invalid records do not stop the loop, so
            // three inactive records give three ERROR messages.
            if (!StiStatus.ACTIVE.equals(strategicImportance.getStatus())) {
                warnings.add(new FeedbackMessage(new TranslatableLabel(VALIDATE_STATUS_ERROR).setSubstitutor(new SimpleSubstitutor(strategicImportance.getName())), FeedbackMessage.Level.ERROR));
            }
        }
    }

 
    /**
     * Method for process bulk object.
     * @param strategicImportance - strategicImportance to process, not null
     * @param bulkDTO - object with changing data, not null
     */
    @Override
    @Transactional
    public void processBulkObject(final StrategicImportance strategicImportance, final  BulkParticipantsDto bulkDTO) {
 
        // The task is opened before the inherited update and finished after it; under Spring's
        // default rules a runtime exception from any step rolls back the whole transaction.
        stiEditParticipantTaskService.openTask(getWorkflowTask(strategicImportance), strategicImportance);
        super.processBulkObject(strategicImportance, bulkDTO);
        // Finishing passes null, so this method supplies no value when closing the task.
        stiEditParticipantTaskService.processFinish(null);
    }
    
    /**
     * Returns workFlow task. 
     * @param strategicImportance - strategicImportance object, not null.
     * @return IWorkflowTask object.
     */
    private IWorkflowTask getWorkflowTask(final StrategicImportance strategicImportance) {
        IWorkflowFacadeService workflowFacadeService = stiEditParticipantTaskService.getWorkflowFacadeService();
        IBusinessProcessInstance bpi = workflowFacadeService.getBusinessProcessInstance(strategicImportance.toIdClassPair());
        // A record with no process instance stops the update with IllegalObjectStateException
        // before any task lookup.
        if (bpi == null) {
            throw new IllegalObjectStateException(new TranslatableLabel("Business Process Instance not found", false));
        }
        
        Collection<IWorkflowTask> workflowTasks = workflowFacadeService.findWorkflowTasksByName(
                bpi, stiEditParticipantTaskService.getTaskName());
        if (workflowTasks.isEmpty()) {
            throw new IllegalObjectStateException(new TranslatableLabel("Workflow task not found", false));
        }
        // If several tasks share the name, the one returned depends on the collection's iteration
        // order.
        return workflowTasks.iterator().next();
    }
}
