/*
 * Storage contract for fork operations: one call stores an operation with its steps, the mark
 * methods record state changes, and the rest answer status and per-account queries.
 */
package com.dradenor.suite.forks.internal;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.forks.api.ForkOperationStatus;
import com.dradenor.suite.forks.api.ForkStatus;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.configuration.IForkRef;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.List;

/**
 * Keeps fork operations, their steps and their states.
 */
public interface IForkStore {

    /**
     * Stores a new operation of the current user and returns its identity with the identity and executor reference
     * of each step, in execution order.
     */
    Pair<Identity, List<Pair<Identity, IForkRef>>> inStorage(ForkDescription forkDescription, Value inValue);

    void markStepAsDoneWithResult(Identity stepIdentity, Value result, boolean finishOperationAlso);

    void markStepAsSentToExecutor(Identity stepIdentity);

    /**
     * These take the operation identity that inStorage returns first, unlike the step marks, which
     * take a step identity.
     */
    void markForkAsStopped(Identity forkIdentity);

    void markForkAsRead(Identity forkIdentity);

    ForkStatus status(Identity identity);

    void markStartExecution(Identity stepIdentity);

    void markAsFailure(Identity stepIdentity, Throwable t);

    /**
     * Both queries take the account explicitly, while inStorage uses the current user.
     */
    List<ForkOperationStatus> findOperationStatusesByAccount(Account account);

    Integer countUnreadNotifications(Account account);
}
