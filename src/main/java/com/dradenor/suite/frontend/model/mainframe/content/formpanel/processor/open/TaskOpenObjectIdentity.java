package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.IOpenObjectIdentity;
import com.dradenor.suite.kernel.workflow.task.IOpenableWorkflowTask;

/**
 * This is a composite open object identity, which consists of open object task.
 * <p/>
 */
public class TaskOpenObjectIdentity implements IOpenObjectIdentity<IOpenableWorkflowTask> {
    /**
     * Open entity task.
     */
    private IOpenableWorkflowTask task;

    /**
     * Constructor.
     */
    public TaskOpenObjectIdentity(final IOpenableWorkflowTask task) {
        // Only the task is checked for null; getOpenObjectType also calls task.getObject(), which
        // is not checked here.
        if (task == null) {
            throw new IllegalArgumentException("Open workflow task cannot be null");
        }
        this.task = task;
    }

    /**
     * Private constructor, to disable running constructor without parameter.
     */
    private TaskOpenObjectIdentity() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IOpenableWorkflowTask getOpenObject() {
        return task;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class getOpenObjectType() {
        // The type is that of the object the task opens, not the task's own class.
        return task.getObject().getClazz();
    }
}
