package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEWorkflowFacadeServiceImpl$AjcClosure11 extends AroundClosure {

    public XWEWorkflowFacadeServiceImpl$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The facade comes from args[0]; the object pair, process definition and raw Map come from
        // state slots 1 to 3 in that order, and the body's result is returned.
        return XWEWorkflowFacadeServiceImpl.startWorkflowProcess_aroundBody10((XWEWorkflowFacadeServiceImpl) args[0], (IdClassPair) state[1], (IBusinessProcessDefinition) state[2], (java.util.Map) state[3]);
    }
}
