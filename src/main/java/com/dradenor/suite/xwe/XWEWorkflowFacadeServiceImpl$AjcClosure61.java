/*
 * Lets an AspectJ around advice invoke getSupportedBusinessObjectClassNamesForModule_aroundBody60
 * and returns its result unchanged.
 */
package com.dradenor.suite.xwe;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure61 extends AroundClosure {
    public XWEWorkflowFacadeServiceImpl$AjcClosure61(Object[] state) { super(state); }
    
    public Object run(Object[] os) { 
        Object[] state = super.state;
        // The target comes from run's arguments, while the module name comes from captured state
        // slot 1.
        return XWEWorkflowFacadeServiceImpl.getSupportedBusinessObjectClassNamesForModule_aroundBody60((XWEWorkflowFacadeServiceImpl) os[0] , (String) state[1]);
   }
}
