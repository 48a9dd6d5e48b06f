/*
 * Turns a fork operation status into a notification message of type T.
 */
package com.dradenor.suite.forks.obj;

import com.dradenor.suite.forks.api.ForkOperationStatus;

public interface INotificationMessageBuilder<T> {

    T buildMessage(ForkOperationStatus status);

}
