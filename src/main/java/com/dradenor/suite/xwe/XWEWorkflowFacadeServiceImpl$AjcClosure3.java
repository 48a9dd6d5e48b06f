/*
 * AspectJ around-closure through which advice proceeds into getDeadline_aroundBody2, the overload
 * taking a task instance.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.xwe.domain.XWETaskInstance;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure3 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The facade comes from args[0]; the String and the XWETaskInstance come from state slots
        // 1 and 2.
        return XWEWorkflowFacadeServiceImpl.getDeadline_aroundBody2((XWEWorkflowFacadeServiceImpl) args[0], (java.lang.String) state[1], (XWETaskInstance) state[2]);
    }
}
