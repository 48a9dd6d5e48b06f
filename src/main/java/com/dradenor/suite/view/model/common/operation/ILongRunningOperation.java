/*
 * Operation that reports whether it has finished and offers an onCompleted hook.
 */
package com.dradenor.suite.view.model.common.operation;

public interface ILongRunningOperation {

    boolean isCompleted();

    void onCompleted();

}
