package com.dradenor.suite.modules.rating.services.processor;

import com.dradenor.suite.modules.account.domain.Account;

import java.util.Collection;

/**
 * Adds a view of finished work to a processor that adds evaluators to a running task.
 */
public interface IAddEvaluatorProcessor extends IEvaluatorProcessor {

    /**
     * Returns evaluators that already took a part in rating task.
     */
    Collection<Account> getFinishedEvaluators();

}
