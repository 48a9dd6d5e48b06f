/*
 * Hooks into the lifecycle of a process instance and its tasks: process start and end, and task
 * create, schedule, start, suspend, finish, abort, cancel and participant reassignment, plus a
 * check on whether a process may be deleted.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWEStartProcessException;
import com.dradenor.suite.xwe.exception.XWETaskActionException;

public interface IXWEProcessCultivator {

    /**
     * Process start signals failure through XWEStartProcessException; every task hook signals
     * failure through XWETaskActionException.
     */
    void onStartProcess(final XWEProcessInstance processInstance)
        throws XWEStartProcessException;

    void onEndProcess(final XWEProcessInstance processInstance);

    void onCreateTask(final XWETaskInstance task) throws XWETaskActionException;

    void onScheduleTask(final XWETaskInstance task) throws XWETaskActionException;

    void onStartTask(final XWETaskInstance task) throws XWETaskActionException;

    void onSuspendTask(final XWETaskInstance task) throws XWETaskActionException;

    void onFinishTask(final XWETaskInstance task)
        throws XWETaskActionException;

    void onAbortTask(final XWETaskInstance task) throws XWETaskActionException;

    void onCancelTask(final XWETaskInstance task) throws XWETaskActionException;

    void onReassignParticipants(final XWETaskInstance task)
        throws XWETaskActionException;

    boolean canBeProcessDeleted(final XWEProcessInstance processInstance);
}
