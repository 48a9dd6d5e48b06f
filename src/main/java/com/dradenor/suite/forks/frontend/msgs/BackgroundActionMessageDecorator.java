/*
 * Wraps another message and replaces only its command; the description, timestamp, completion and
 * read flag all delegate to the wrapped message. Equality and hashing also come from the wrapped
 * message. A decorator therefore equals another decorator over an equal message and also the bare
 * message itself. The reverse check, bare.equals(decorator), depends on the wrapped class and is
 * false for BackgroundActionMessage because of its getClass comparison.
 */
package com.dradenor.suite.forks.frontend.msgs;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.view.model.mainframe.components.messages.IBackgroundActionMessage;

public class BackgroundActionMessageDecorator implements IBackgroundActionMessage {
	
	private final IBackgroundActionMessage decorated;
	private final ICommand command;
	
	public BackgroundActionMessageDecorator(final IBackgroundActionMessage decorated, final ICommand command) {
		Preconditions.checkNotNull(decorated);
		Preconditions.checkNotNull(command);
		this.decorated = decorated;
		this.command = command;
	}
	
	@Override
	public String getActionDescription() {
		return decorated.getActionDescription();
	}
	
	@Override
	public DateTime getActionTimestamp() {
		return decorated.getActionTimestamp();
	}
	
	@Override
	public ICommand getActionExecutable() {
		return command;
	}
	
	@Override
	public boolean isActionCompleted() {
		return decorated.isActionCompleted();
	}
	
	@Override
	public boolean isActionRead() {
		return decorated.isActionRead();
	}
	
	@Override
	public boolean equals(final Object o) {
		if(this == o) {
			return true;
		}
		// Objects that are not messages are rejected before any delegation happens.
		if(o == null || !IBackgroundActionMessage.class.isAssignableFrom(o.getClass())) {
			return false;
		}
		// A decorator is unwrapped by one level, so its wrapped message is compared with ours.
		if(o instanceof BackgroundActionMessageDecorator) {
			final BackgroundActionMessageDecorator that = (BackgroundActionMessageDecorator) o;
			return decorated.equals(that.decorated);
		}
		return decorated.equals(o);
	}
	
	@Override
	public int hashCode() {
		return decorated.hashCode();
	}
}
