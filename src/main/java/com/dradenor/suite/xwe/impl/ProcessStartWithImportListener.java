/*
 * Start listener that replaces a normal process start with a system import task when the process
 * carries a matching "use.import.task" variable. It scans the process variables with Guava's
 * tryFind, and on a match creates, starts and finishes one new task instance bound to the shared
 * importTask definition, running those persister calls under the system identity through the
 * AuthenticationRunner. Collaborators are set through setters, which must be called before the
 * first matching start.
 */
package com.dradenor.suite.xwe.impl;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.xwe.XWEPersister;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWEProcessVariable;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.obj.XWETask;

/**
 * 启动流程时，如果流程变量“use.import.task”的值匹配，则不继续启动流程，而是以系统身份创建、启动并完成一个导入任务。
 */
public class ProcessStartWithImportListener implements IProcessStartListener {

    /**
     * Set through its setter; left null, the matching branch fails with a NullPointerException
     * inside the system command.
     */
    private XWEPersister xwePersister;

    private AuthenticationRunner authenticationRunner;

    private XWEQuerier xweQuerier; 

    /**
     * Built once in the static block with task type SYSTEM; every created import task instance and
     * AbstractXWEWorkflowProcess.specificGeneralTasks share this one object.
     */
    public static final XWETask importTask;

    static {
        XWETask task = new XWETask("R2VuZXJhbEltcG9ydFRhc2s=", "taskName.general.import");
        task.setTaskType(XWETask.XWETaskType.SYSTEM);
        importTask = task;
    }

    /**
     * Same literals as the static block uses for the task's name and identity.
     */
    public static final String IMPORT_TASK_NAME = "taskName.general.import";

    public static final String GENERAL_IMPORT_TASK_IDENTITY = "R2VuZXJhbEltcG9ydFRhc2s=";

    /**
     * @param processInstance
     * @return 返回true，continue start task;返回false，stop.
     */
    @Override
    public boolean onStartProcess(XWEProcessInstance processInstance) {
        // Takes the first variable whose key matches, so later duplicates are ignored; the
        // constant sits on the left of equals, so a null key does not throw.
        Optional<XWEProcessVariable> optionalVariable = Iterables.tryFind(processInstance.getProcessVariables(),
                new Predicate<XWEProcessVariable>() {
                    @Override
                    public boolean apply(XWEProcessVariable variable) {
                        return "use.import.task".equals(variable.getVariableKey());
                    }
                });
        // Both presence and an exact value match are needed; any other value, or a null value,
        // falls through to true.
        if(optionalVariable.isPresent() && "dXNlLmltcG9ydC50YXNrLmltbWVkaWF0ZWx5"
                .equals(optionalVariable.get().getVariableValue())){
            // Final so the anonymous ICommand can capture it.
            final XWETaskInstance importTask = createImportTaskFor(processInstance);
            authenticationRunner.runAsSystem(new ICommand(){

                @Override
                public void execute() {
                    // Create, start and finish run in this order inside one runAsSystem command,
                    // with null as createTask's second argument.
                    xwePersister.createTask(importTask, null);
                    xwePersister.startTask(importTask);
                    xwePersister.finishTask(importTask);
                }});
            // False makes AbstractXWEWorkflowProcess.onStartProcess skip onStartProcessInternal.
            return false;
        } else
            return true;
    }

    private XWETaskInstance createImportTaskFor(XWEProcessInstance processInstance) {
        // A new task instance per call, tied to the given process and the shared importTask
        // definition.
        XWETaskInstance taskInstance = new XWETaskInstance(importTask, processInstance);
        return taskInstance;
    }

    public void setXwePersister(XWEPersister xwePersister) {
        this.xwePersister = xwePersister;
    }

    public void setAuthenticationRunner(AuthenticationRunner authenticationRunner) {
        this.authenticationRunner = authenticationRunner;
    }

    public void setXweQuerier(XWEQuerier xweQuerier) {
        this.xweQuerier = xweQuerier;
    }

}
