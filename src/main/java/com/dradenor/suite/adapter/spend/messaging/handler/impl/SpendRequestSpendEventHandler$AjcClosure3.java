/*
 * Lets the transaction advice run the body of getAccessibleCategoriesVsmIds as a closure.
 */
package com.dradenor.suite.adapter.spend.messaging.handler.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class SpendRequestSpendEventHandler$AjcClosure3 extends AroundClosure {
    public SpendRequestSpendEventHandler$AjcClosure3(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        // Takes the handler from the array passed to run and the account argument from the array
        // given at construction, then calls the static body.
        return SpendRequestSpendEventHandler.getAccessibleCategoriesVsmIds_aroundBody2(
                (SpendRequestSpendEventHandler) arguments[0], (String) ((Object[]) super.state)[1]);
    }
}
