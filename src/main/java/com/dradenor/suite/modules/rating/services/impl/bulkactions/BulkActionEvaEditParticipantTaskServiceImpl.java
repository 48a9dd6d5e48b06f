/*
 * Finishes the edit-participants workflow step of a rating without user interaction. processFinish
 * stores the rating in a field that getDomainObject returns, so the inherited openTask and
 * saveOrUpdate calls work on that rating. It then finds the single task of the configured name in
 * the rating's process instance, opens it, saves the rating and finishes the task. Because the
 * rating is instance state, concurrent calls on one instance would overwrite each other's rating.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.manageactions.impl.EditParticipantsTaskServiceImpl;

import java.util.Collection;

/**
 *
 * Implementation for working with participants for EVA (with scorecard)
 *
 */
public class BulkActionEvaEditParticipantTaskServiceImpl extends EditParticipantsTaskServiceImpl<Rating> {

    /**
     * Set by processFinish and returned by getDomainObject; it is null until the first call.
     */
    private Rating rating;

    public void processFinish(Rating rating) {
        this.rating = rating;
        // The rating must already be stored in the field here, because the next two calls fetch it
        // back through getDomainObject.
        IWorkflowTask editParticipantTask = findStartTask(rating);
        super.openTask(editParticipantTask, getDomainObject());
        saveOrUpdate(getDomainObject());
        finishTask(editParticipantTask, null);
    }
    /**
     * Finds start task.
     *
     * @param domainObject
     *            contains task
     * @return the only task with the task name
     */
    private IWorkflowTask findStartTask(Rating domainObject) {
        // get all tasks based on task names
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        IBusinessProcessInstance bpi = workflowFacadeService.getBusinessProcessInstance(domainObject.toIdClassPair());
        Collection<IWorkflowTask> tasks = getWorkflowFacadeService().findWorkflowTasksByName(bpi, getTaskName());
        // Exactly one matching task is accepted; zero or several raise InappropriateUsageException
        // with a translatable label.
        if (tasks.size() != 1) {
            throw new InappropriateUsageException(new TranslatableLabel("workflowException.firstTaskException"));
        }
        return tasks.iterator().next();
    }

    @Override
    public Rating getDomainObject() {
       return rating;
    }
}
