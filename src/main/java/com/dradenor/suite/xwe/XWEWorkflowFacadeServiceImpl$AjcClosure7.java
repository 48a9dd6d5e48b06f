/*
 * Lets an AspectJ around advice run setVariableValue_aroundBody6, passing the task, variable name
 * and value from captured state slots 1 to 3.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure7 extends AroundClosure {
    public XWEWorkflowFacadeServiceImpl$AjcClosure7(Object[] state) { super(state); }
    
    public Object run(Object[] os) { 
        Object[] state = super.state;
        XWEWorkflowFacadeServiceImpl.setVariableValue_aroundBody6((XWEWorkflowFacadeServiceImpl) os[0] , (IWorkflowTask) state[1] , (String) state[2] , state[3]);
        // The wrapped body is void, so the advice always receives null.
        return null;
   }
}
