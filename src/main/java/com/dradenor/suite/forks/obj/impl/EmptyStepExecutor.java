/*
 * Returns the shared NullValue for any input, ignoring that input.
 */
package com.dradenor.suite.forks.obj.impl;

import com.dradenor.suite.forks.obj.Value;

public class EmptyStepExecutor<In extends Value> {

    public NullValue execute(In context) {
        return NullValue.INSTANCE;
    }
}
