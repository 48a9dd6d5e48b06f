/*
 * Runs one step from its context; any exception may propagate.
 */
package com.dradenor.suite.forks.obj;

public interface IStepExecutor<In extends Value, Out extends Value> {

    Out execute(Context<In> context) throws Exception;

}
