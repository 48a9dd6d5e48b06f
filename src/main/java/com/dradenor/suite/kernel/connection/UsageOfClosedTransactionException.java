/*
 * An InfrastructureException that carries only a message; it adds no fields, so callers tell it
 * apart by its type alone.
 */
package com.dradenor.suite.kernel.connection;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;

/**
 * Work was continued in a transaction that was already committed or rolled back.
 */
public class UsageOfClosedTransactionException extends InfrastructureException {

    public UsageOfClosedTransactionException(String message) {
        super(message);
    }
}
