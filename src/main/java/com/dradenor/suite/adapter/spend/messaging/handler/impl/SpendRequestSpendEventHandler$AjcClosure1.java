/*
 * Lets the transaction advice run the body of getAccountLogin as a closure.
 */
package com.dradenor.suite.adapter.spend.messaging.handler.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class SpendRequestSpendEventHandler$AjcClosure1 extends AroundClosure {
    public SpendRequestSpendEventHandler$AjcClosure1(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        // Takes the handler from the array passed to run and the uuid from the array given at
        // construction, then calls the static body.
        return SpendRequestSpendEventHandler.getAccountLogin_aroundBody0(
                (SpendRequestSpendEventHandler) arguments[0], (String) ((Object[]) super.state)[1]);
    }
}
