/*
 * Null-object message service that always reports no messages and zero unread. Its constructor is
 * private, so the single shared INSTANCE is the only object.
 */
package com.dradenor.suite.forks.msgs;

import com.dradenor.suite.view.model.mainframe.components.messages.IBackgroundActionMessage;

import java.util.Collections;
import java.util.List;

public class EmptyBackgroundActionMessageService implements IBackgroundActionMessageService {

    public static final IBackgroundActionMessageService INSTANCE = new EmptyBackgroundActionMessageService();

    private EmptyBackgroundActionMessageService() {
    }

    @Override
    public List<IBackgroundActionMessage> getBackgroundActionMessages() {
	return Collections.emptyList();
    }

    @Override
    public Integer getUnreadMessagesCount() {
	return 0;
    }
}
