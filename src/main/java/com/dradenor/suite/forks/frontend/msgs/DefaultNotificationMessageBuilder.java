/*
 * Default mapping of a ForkOperationStatus to a message: the title is used as a translation key
 * with no substitutes, the put time as the timestamp, an empty command as the action, and the
 * status as the state.
 */
package com.dradenor.suite.forks.frontend.msgs;

import com.dradenor.suite.forks.api.ForkOperationStatus;
import com.dradenor.suite.forks.obj.INotificationMessageBuilder;

public class DefaultNotificationMessageBuilder implements INotificationMessageBuilder<BackgroundActionMessage> {
  @Override
  public BackgroundActionMessage buildMessage(ForkOperationStatus forkOperationStatus) {
    return BackgroundActionMessageBuilder.create(forkOperationStatus.getIdentity())
        .actionDescriptionAsTranslationKey(forkOperationStatus.getTitle())
        .actionTimestamp(forkOperationStatus.getPutTime())
        .actionExecutableEmpty()
        .actionState(forkOperationStatus.getStatus())
        .actionMarkRead(forkOperationStatus.isRead() != null && forkOperationStatus.isRead())
        .build();
  }
}
