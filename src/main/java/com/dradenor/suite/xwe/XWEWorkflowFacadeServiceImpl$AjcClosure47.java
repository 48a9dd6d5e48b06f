/*
 * AspectJ around-closure through which advice proceeds into setWorkflowTaskAssignees_aroundBody46
 * on the facade.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure47 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure47(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        XWEWorkflowFacadeServiceImpl.setWorkflowTaskAssignees_aroundBody46((XWEWorkflowFacadeServiceImpl) args[0], (IWorkflowTask) state[1], (java.util.Collection) state[2]);
        // The task and the raw Collection come from state slots 1 and 2; the body returns nothing,
        // so null is returned.
        return null;
    }
}
