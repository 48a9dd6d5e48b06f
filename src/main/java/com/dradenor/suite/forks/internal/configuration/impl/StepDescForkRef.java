/*
 * Holds the step description itself and returns its factory directly, ignoring the context
 * argument.
 */
package com.dradenor.suite.forks.internal.configuration.impl;

import com.dradenor.suite.forks.internal.configuration.IForkRef;
import com.dradenor.suite.forks.obj.IStepExecutorFactory;
import com.dradenor.suite.forks.obj.StepDesc;

import org.springframework.context.ApplicationContext;

/**
 * Executor factory taken straight from the step description; only usable in the same process.
 */
public class StepDescForkRef implements IForkRef {

    private static final long serialVersionUID = 1L;

    /**
     * transient keeps the description out of the serialized form, so a copy read back from a
     * stream holds null here.
     */
    private final transient StepDesc stepDesc;

    public StepDescForkRef(StepDesc stepDesc) {
        this.stepDesc = stepDesc;
    }

    @Override
    public IStepExecutorFactory resolveFactory(ApplicationContext applicationContext) {
        return stepDesc.getStepExecutorFactory();
    }
}
