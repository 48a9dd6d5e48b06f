/*
 * Serializable pointer to a step's executor factory, stored in place of the factory and resolved
 * against the context when the step runs.
 */
package com.dradenor.suite.forks.internal.configuration;

import com.dradenor.suite.forks.obj.IStepExecutorFactory;

import java.io.Serializable;

import org.springframework.context.ApplicationContext;

/**
 * Reference to the executor factory of a step, resolved when the step runs.
 */
public interface IForkRef extends Serializable {

    IStepExecutorFactory resolveFactory(ApplicationContext applicationContext);
}
