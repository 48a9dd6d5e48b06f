package com.dradenor.suite.kernel.util;

import com.dradenor.suite.common.util.ICommand;

import org.springframework.transaction.annotation.Transactional;

/**
 * Base class for developing Command pattern. Solves the problem of calling Exception translation aspect on internal or private methods.
 * Can be used in any places where additional transaction is required to be opened for the inner service/use cases.
 *
 * <b>Note:</b> Never make execute/executeInternal method private (default access modified/protected is also overkill)
 *
 */
public abstract class TransactionalAwareCommand implements ICommand {

    private final boolean transactional;

    public TransactionalAwareCommand(boolean transactional) {
        this.transactional = transactional;
    }

    @Override
    public final void execute() {
        if (transactional) {
            executeTransactional();
        } else {
            executeNotTransactional();
        }
    }

    public abstract void executeInternal();

    private void executeNotTransactional() {
        executeInternal();
    }

    /**
     *  Runs executeInternal in a transaction; exceptions thrown inside are passed through the exception translation aspect
     */
    @Transactional
    public void executeTransactional() {
        executeInternal();
    }
}
