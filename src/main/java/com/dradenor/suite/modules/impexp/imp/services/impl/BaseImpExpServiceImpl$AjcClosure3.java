/*
 * AspectJ around closure for BaseImpExpServiceImpl.saveDetachedObjectState. run casts args[0] to
 * the service and state[1] to the import or export object, passes both to
 * saveDetachedObjectState_aroundBody2, and returns null because that call yields nothing.
 */
package com.dradenor.suite.modules.impexp.imp.services.impl;

import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

import org.aspectj.runtime.internal.AroundClosure;

public class BaseImpExpServiceImpl$AjcClosure3 extends AroundClosure {
    public BaseImpExpServiceImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        final Object[] state = this.state;
        final BaseImpExpServiceImpl baseImpExpServiceImpl = (BaseImpExpServiceImpl) args[0];
        final IImpExp impExpObj = (IImpExp) state[1];

        BaseImpExpServiceImpl.saveDetachedObjectState_aroundBody2(baseImpExpServiceImpl, impExpObj);
        return null;
    }
}
