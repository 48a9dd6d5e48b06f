/*
 * Starts the evaluation of a single rating within a bulk action. processFinish first stores the
 * rating in a field, which getDomainObject returns. It then runs the inherited checks on assigned
 * evaluators, master data and participants. Next it opens the process's one task that has the name
 * from getTaskName, calls getEvaluatorProcessor, and saves a draft. Last, it finishes through the
 * superclass.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.BulkActionStartEvaluationTaskService;
import com.dradenor.suite.modules.rating.services.impl.task.InitiateEvaluationTaskServiceImpl;

import java.util.Collection;

public class BulkActionStartEvaluationTaskServiceImpl extends InitiateEvaluationTaskServiceImpl<Rating> implements
        BulkActionStartEvaluationTaskService {

    private Rating rating;


    @Override
    public void processFinish(Rating rating) {
        // Assigned first because getDomainObject returns this field, so the rating is in place
        // before any of the later steps run.
        this.rating = rating;
        validation();
        openStartTask(rating);
        getEvaluatorProcessor();
        super.draftSave();
        super.processFinish();
    }

    @Override
    public Rating getDomainObject() {
        return rating;
    }

    /**
     * Opens the single start task of the rating's business process.
     *
     * @param domainObject bulk rating for action which contains domain object.
     */
    private void openStartTask(final Rating domainObject) {
        final IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        Preconditions.checkNotNull(workflowFacadeService);
        final IBusinessProcessInstance bpi = workflowFacadeService.getBusinessProcessInstance(domainObject.toIdClassPair());
        final Collection<IWorkflowTask> tasks = getWorkflowFacadeService().findWorkflowTasksByName(bpi, getTaskName());
        // Both no matching task and several matching tasks throw: the business process must have
        // exactly one task with this name.
        if (tasks.size() != 1) {
            throw new InappropriateUsageException(new TranslatableLabel("workflowException.firstTaskException"));
        }
        final IWorkflowTask task = tasks.iterator().next();
        super.openTask(task, domainObject);
    }

    public void validation() {
        validateAssignEvaluators();
        validateMasterData();
        validateParticipants();
    }
}
