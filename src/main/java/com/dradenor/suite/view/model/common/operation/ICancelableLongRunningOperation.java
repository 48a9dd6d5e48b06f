/*
 * Long-running operation that can also be stopped through cancel.
 */
package com.dradenor.suite.view.model.common.operation;

public interface ICancelableLongRunningOperation extends ILongRunningOperation {

    void cancel();

}
