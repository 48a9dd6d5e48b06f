/*
 * Pairs a restored task's Identity with what should happen to it: wait, resend or fail. Instances
 * come from the constructor or the three static factories, and no setters exist.
 */
package com.dradenor.suite.forks.internal.executor;

import com.dradenor.suite.forks.api.obj.Identity;

public class ActionForRestoredTask {

    private Identity taskIdentity;
    private Action action;

    /**
     * Choices an executor returns from askActionForRestoredTask; both executors in this package
     * always answer RESEND.
     */
    public enum Action {
        WAIT,
        RESEND,
        FAIL
    }

    public ActionForRestoredTask(Identity taskIdentity, Action action) {
        this.taskIdentity = taskIdentity;
        this.action = action;
    }

    public Identity getTaskIdentity() {
        return taskIdentity;
    }

    public Action getAction() {
        return action;
    }

    /**
     * wait, resend and fail each fix one Action value, so callers never pass the enum themselves.
     */
    public static ActionForRestoredTask wait(Identity taskIdentity) {
        return new ActionForRestoredTask(taskIdentity, Action.WAIT);
    }

    public static ActionForRestoredTask resend(Identity taskIdentity) {
        return new ActionForRestoredTask(taskIdentity, Action.RESEND);
    }

    public static ActionForRestoredTask fail(Identity taskIdentity) {
        return new ActionForRestoredTask(taskIdentity, Action.FAIL);
    }
}
