/*
 * Contract for a fork queue: put stores an operation and returns its identity,
 * calculateNextStepForExecution hands out the next step when there is one, and tryUnqueue tries to
 * cancel an operation; it also takes step callbacks, a fork store and initialization.
 */
package com.dradenor.suite.forks.internal.queue;

import com.google.common.base.Optional;
import com.dradenor.suite.forks.api.ForkStopTryResult;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.executor.ITask;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.kernel.spring.initializer.Initializable;

public interface IQueueProcessor extends IStepExecutionListener, UsingForkStore, Initializable {

    Optional<ITask> calculateNextStepForExecution();

    Identity put(ForkDescription forkDescription, Value inValue);

    ForkStopTryResult tryUnqueue(Identity identity);

}
