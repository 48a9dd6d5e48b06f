package com.dradenor.suite.actors.internal;

import java.util.concurrent.RejectedExecutionException;

import org.springframework.beans.factory.annotation.Required;

public class MessageDispatcher implements Dispatcher {

	private ActorSystemImpl system;

	@Override
	public void dispatch(Message message) {
		// The message is queued before registration, so a running mailbox either sees it in its
		// loop or is rescheduled when it finishes.
		Mailbox mailbox = message.getRecipient().getMailbox();
		mailbox.put(message);
		registerForExecution(mailbox, true);
	}

	@Override
	public boolean registerForExecution(Mailbox mailbox, boolean hasMessageHint) {
		// Skips mailboxes that are already running, paused, terminated or killed.
		if (mailbox.isRunnable() && (hasMessageHint || mailbox.isMailboxHasMessages()))
			if (mailbox.setAsRunningIfRunnable()) {
				try {
					system.execute(mailbox);
				} catch (RejectedExecutionException exception) {
					// The execution was rejected.
					//
					// One more attempt is made to execute the mailbox.
					// If it fails again, we change the status
					// of the mailbox back to runnable,
					// so that a later message can register
					// this mailbox for execution again.
					try {
						system.execute(mailbox);
					} catch (RejectedExecutionException e) {
						mailbox.setAsRunnableIfRunning();
					}
				}
			}
		// Always returns false whether or not the mailbox was scheduled.
		return false;
	}

	@Required
	public void setSystem(ActorSystemImpl system) {
		this.system = system;
	}
}
