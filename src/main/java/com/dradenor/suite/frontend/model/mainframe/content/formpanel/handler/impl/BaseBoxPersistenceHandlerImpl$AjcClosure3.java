/*
 * Closure the Spring transaction aspect proceeds through to run the body of
 * BaseBoxPersistenceHandlerImpl.update. run takes the handler from args[0] and the reference and
 * object from captured state slots 1 and 2, then returns the result of updateImpl.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.transfer.object.IReference;

import org.aspectj.runtime.internal.AroundClosure;

public class BaseBoxPersistenceHandlerImpl$AjcClosure3 extends AroundClosure
{
    public BaseBoxPersistenceHandlerImpl$AjcClosure3(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = ((Object[]) (Object[]) super.state);
        return ((Object) (BaseBoxPersistenceHandlerImpl.updateImpl((BaseBoxPersistenceHandlerImpl)args[0], (IReference)state[1], (IDomainObject)state[2])));
    }
}
