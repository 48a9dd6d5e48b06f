/*
 * Lets an AspectJ around advice run getAvailableProcessDefinitions_aroundBody8 for the Class held
 * in captured state slot 1 and returns its result.
 */
package com.dradenor.suite.xwe;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure9 extends AroundClosure {
    public XWEWorkflowFacadeServiceImpl$AjcClosure9(Object[] state) { super(state); }
    
    public Object run(Object[] os) { 
        Object[] state = super.state;
        return XWEWorkflowFacadeServiceImpl.getAvailableProcessDefinitions_aroundBody8((XWEWorkflowFacadeServiceImpl) os[0] , (Class) state[1]);
   }
}
