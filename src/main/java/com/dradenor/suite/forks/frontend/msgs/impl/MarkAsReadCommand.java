/*
 * Command that marks one fork's notification as read by passing the identity given at construction
 * to markForkAsRead. The service is checked for null, but the identity is not checked and is
 * passed on as given.
 */
package com.dradenor.suite.forks.frontend.msgs.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.services.IForkStatusNotificationService;

public class MarkAsReadCommand implements ICommand {
	
	private final IForkStatusNotificationService forkStatusNotificationService;
	private final Identity identity;
	
	public MarkAsReadCommand(final IForkStatusNotificationService forkStatusNotificationService, final Identity identity) {
		Preconditions.checkNotNull(forkStatusNotificationService);
		this.forkStatusNotificationService = forkStatusNotificationService;
		this.identity = identity;
	}
	
	@Override
	public void execute() {
		forkStatusNotificationService.markForkAsRead(identity);
	}
}
