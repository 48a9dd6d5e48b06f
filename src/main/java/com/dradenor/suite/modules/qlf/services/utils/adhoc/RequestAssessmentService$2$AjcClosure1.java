/*
 * Closure that the transaction aspect's around advice runs for the finish-initiation command: run
 * takes the command from args[0], executes its executeBody and returns null.
 */
package com.dradenor.suite.modules.qlf.services.utils.adhoc;

import org.aspectj.runtime.internal.AroundClosure;

public class RequestAssessmentService$2$AjcClosure1 extends AroundClosure {
    
    public RequestAssessmentService$2$AjcClosure1(
            java.lang.Object[] args) 
    {
        super(args);
    }
    
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = (Object[]) this.state;
        RequestAssessmentService$2.executeBody(
          (RequestAssessmentService$2) args[0]
        );

        return null;
    }
    
}
