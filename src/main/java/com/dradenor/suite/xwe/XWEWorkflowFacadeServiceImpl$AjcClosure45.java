/*
 * AspectJ around-closure through which advice proceeds into getWorkflowTaskAssignees_aroundBody44
 * on the facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure45 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure45(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The facade comes from args[0] and the task from state[1]; the assignees found are
        // returned.
        return XWEWorkflowFacadeServiceImpl.getWorkflowTaskAssignees_aroundBody44((XWEWorkflowFacadeServiceImpl) args[0], (IWorkflowTask) state[1]);
    }
}
