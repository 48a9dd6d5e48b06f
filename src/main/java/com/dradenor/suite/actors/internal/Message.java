/*
 * Immutable envelope: MessageDispatcher reads the recipient to find its Mailbox, and Mailbox hands
 * the data and sender to the actor.
 */
package com.dradenor.suite.actors.internal;

import com.dradenor.suite.actors.ActorRef;

class Message {

	private final Object data;
	private final InternalActorRef recipient;
	private final ActorRef sender;

	public Message(Object data, InternalActorRef recipient, ActorRef sender) {
		this.data = data;
		this.recipient = recipient;
		this.sender = sender;
	}

	public Object getData() {
		return data;
	}

	public InternalActorRef getRecipient() {
		return recipient;
	}

	public ActorRef getSender() {
		return sender;
	}

	@Override
	public String toString() {
		// Uses the toString of the data, recipient and sender, so null fields print as "null".
		return new StringBuilder("Message{").append("data=").append(data).append(", recipient=").append(recipient)
				.append(", sender=").append(sender).append('}').toString();
	}

}
