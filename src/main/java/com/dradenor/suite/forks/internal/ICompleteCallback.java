/*
 * Outcome of a pended task; ForkRuntime reports it to its queue processor, then frees the slot.
 */
package com.dradenor.suite.forks.internal;

import com.dradenor.suite.common.exception.business.BusinessException;

/**
 * Told when a pended task has finished, either normally or with a business failure.
 */
public interface ICompleteCallback {

    void onSuccess();

    void onFailure(BusinessException e);
}
