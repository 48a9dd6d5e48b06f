/*
 * Runs canBeWorkflowProcessInstanceDeleted_aroundBody58 on behalf of an AspectJ around advice,
 * taking the target from run's arguments and the IdClassPair from captured state.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.object.IdClassPair;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class XWEWorkflowFacadeServiceImpl$AjcClosure59 extends AroundClosure {
    public XWEWorkflowFacadeServiceImpl$AjcClosure59(Object[] state) { super(state); }
    
    public Object run(Object[] os) { 
        Object[] state = super.state;
        // The body yields a primitive boolean, so Conversions boxes it for run's Object result.
        return Conversions.booleanObject(XWEWorkflowFacadeServiceImpl.canBeWorkflowProcessInstanceDeleted_aroundBody58((XWEWorkflowFacadeServiceImpl) os[0] , (IdClassPair) state[1]));
   }
}
