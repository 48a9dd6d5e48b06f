/*
 * Abstract base that keeps a single state value, set at construction and replaceable later through
 * setState. Subclasses read it with getState.
 */
package com.dradenor.suite.common.util;

/**
 * Command holding the state it was created with; subclasses implement execute.
 */
public abstract class StatefulCommand<T> implements IStatefulCommand<T> {

    private static final long serialVersionUID = 1L;

    private T state;

    public StatefulCommand(T state) {
        this.state = state;
    }

    @Override
    public void setState(T state) {
        this.state = state;
    }

    @Override
    public T getState() {
        return state;
    }
}
