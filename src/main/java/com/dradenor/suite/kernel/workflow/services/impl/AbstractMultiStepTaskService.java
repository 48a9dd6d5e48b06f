package com.dradenor.suite.kernel.workflow.services.impl;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.WorkflowTaskState;
import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * The Abstract realization of multy step tasks.
 * <p>
 * <p>Ancestor of task services should implement the abstract method
 * {@link #getBusinessProcessDefinition(com.dradenor.suite.kernel.workflow.IWorkflowObject)}.
 * It returns the business process, which is processed by this task service.
 */
@SuppressWarnings("JavaDoc")
public abstract class AbstractMultiStepTaskService<DO extends IDomainObject> extends AbstractTaskService<DO> implements
        IMultiStepTaskService<DO> {

    /**
     * The list of task's due dates.
     */
    private List<ITaskDeadLine> taskDeadLines;

    /**
     * Stored state of workflowTask, restored if draft save fails.
     *
     * @see #storeTaskState()
     */
    private WorkflowTaskState state = null;

    /**
     * Standard constructor.
     */
    protected AbstractMultiStepTaskService() {
    }

    /**
     * Constructor with domain object by parameter.
     *
     * @param domainObjectClazz The domain object of task.
     */
    protected AbstractMultiStepTaskService(Class<DO> domainObjectClazz) {
        super(domainObjectClazz);
    }

    /**
     * Transactional method; the woven transaction aspect wraps it also when draftSave calls it.
     */
    @Transactional
    protected List<String> draftSaveInternal() {
        // Order matters: the object is saved first so it has an id before toIdClassPair is used to
        // start the process and store deadlines.
        IDomainObject domainObject = getDomainObject();
        saveOrUpdate((DomainObject) domainObject);
        startBusinessProcess();
        // if due dates list is not null, then we consider that someone has filled it,
        // we save it, otherwise we think that the IMultiStepTaskService implementation saves dead lines somewhere else
        if (taskDeadLines != null) {
            // Deadlines are written only when taskDeadLines was set, by getTaskDueDates or a
            // subclass; a null list leaves stored deadlines untouched.
            getWorkflowFacadeService().saveDeadLines(getDomainObject().toIdClassPair(), taskDeadLines);
        }
        return new ArrayList<String>();
    }

    /**
     * Realization of multi-step save.
     * <p>
     * <p>It calls {@link #draftSaveInternal()} wrapped in a transaction.
     */
    @Override
    public final List<String> draftSave() {
        // Captures the task state before the transaction so a failure can roll the in-memory task
        // back too, which the transaction itself does not cover.
        storeTaskState();
        try {
            // The transaction aspect is woven into the class (AspectJ mode), so this self call is
            // transactional too, and a failure rolls the whole save back.
            return draftSaveInternal();
        } catch (Exception e) {
            logger.error("Exception during draftSave occurs", e);
            restorePreviousTaskState();
            // Business exceptions keep their type for callers; every other failure is wrapped
            // unchecked.
            throw (e instanceof BusinessException) ? (BusinessException) e : new RuntimeException(e);
        }
    }

    /**
     * Restores the workflow task state.
     */
    private void restorePreviousTaskState() {
        if (state == null) {
            // No task existed before the save, so any task set by startBusinessProcess during the
            // failed attempt is dropped.
            setWorkflowTask(null);
        } else {
            if (this.getWorkflowTask() != null) {
                try {
                    // Set by property name through reflection, so the task class must expose a
                    // writable taskState property.
                    BeanUtils.setProperty(this.getWorkflowTask(), "taskState", state);
                } catch (IllegalAccessException e) {
                    logger.warn("reset task state error", e);
                } catch (InvocationTargetException e) {
                    logger.warn("reset task state error", e);
                }
            }
        }
    }

    /**
     * Stores the workflow task state.
     */
    private void storeTaskState() {
        // Reset each call so a state from an earlier draft save is never restored.
        state = null;
        if (this.getWorkflowTask() != null) {
            state = this.getWorkflowTask().getTaskState();
        }
    }

    @Override
    public List<ITaskDeadLine> getTaskDueDates() {
        if (taskDeadLines == null) {
            // Loaded lazily once and cached; the returned list is the same one draftSave writes
            // back, so edits to it are persisted.
            taskDeadLines = getWorkflowFacadeService().getDeadLines(getDomainObject().toIdClassPair());
        }
        return taskDeadLines;
    }

}
