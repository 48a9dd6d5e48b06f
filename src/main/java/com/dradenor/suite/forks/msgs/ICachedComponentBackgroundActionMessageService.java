/*
 * Adds a refresh step, and the flags that refresh computes, to the message service.
 */
package com.dradenor.suite.forks.msgs;

public interface ICachedComponentBackgroundActionMessageService extends IBackgroundActionMessageService {

    public void refresh();

    public boolean hasRunningOperation();

    public boolean isMessageListChanged();

}
