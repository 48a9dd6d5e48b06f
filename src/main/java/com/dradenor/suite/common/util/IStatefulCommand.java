/*
 * Command that also carries a typed state value through a getter and a setter.
 */
package com.dradenor.suite.common.util;

public interface IStatefulCommand<T> extends ICommand {
    void setState(T state);

    T getState();
}
