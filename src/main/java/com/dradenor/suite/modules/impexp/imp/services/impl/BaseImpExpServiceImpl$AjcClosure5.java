/*
 * AspectJ around closure for BaseImpExpServiceImpl.refreshPessimistic. run casts args[0] to the
 * service and state[1] to the IImpExpContext, calls refreshPessimistic_aroundBody4 with them, and
 * returns the IImpExp it gets back, so advice that proceeds through the closure sees the method's
 * result.
 */
package com.dradenor.suite.modules.impexp.imp.services.impl;

import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

import org.aspectj.runtime.internal.AroundClosure;

public class BaseImpExpServiceImpl$AjcClosure5 extends AroundClosure {
    public BaseImpExpServiceImpl$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        final Object[] state = this.state;
        final BaseImpExpServiceImpl baseImpExpServiceImpl = (BaseImpExpServiceImpl) args[0];
        final IImpExpContext impCtx = (IImpExpContext) state[1];

        final IImpExp aroundBody4 = BaseImpExpServiceImpl.refreshPessimistic_aroundBody4(baseImpExpServiceImpl, impCtx);
        return aroundBody4;
    }
}
