/*
 * Contract for a source of background action messages and their unread count.
 */
package com.dradenor.suite.forks.msgs;

import com.dradenor.suite.view.model.mainframe.components.messages.IBackgroundActionMessage;

import java.util.List;

public interface IBackgroundActionMessageService {

    public List<IBackgroundActionMessage> getBackgroundActionMessages();

    public Integer getUnreadMessagesCount();
}
