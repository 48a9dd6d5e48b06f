/*
 * Closure that the read-only transaction advice runs for getIsAdhocAllowed here; run passes the
 * service in args[0] to getIsAdhocAllowedBody and returns its result boxed as an Object.
 */
package com.dradenor.suite.modules.qlf.services.utils.adhoc;

import org.aspectj.runtime.internal.AroundClosure;

public class RequestOnlyInternalAssessmentService$AjcClosure1 extends AroundClosure {
    
    public RequestOnlyInternalAssessmentService$AjcClosure1(
            java.lang.Object[] args) 
    {
        super(args);
    }
    
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = (Object[]) this.state;
        return RequestOnlyInternalAssessmentService.getIsAdhocAllowedBody(
            (RequestOnlyInternalAssessmentService) args[0]
        );
    }
    
}
