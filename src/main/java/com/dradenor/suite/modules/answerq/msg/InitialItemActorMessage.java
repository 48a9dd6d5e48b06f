/*
 * First message for an item: it carries the item's id and class pair plus the message to run next.
 * The constructor throws IllegalArgumentException for a null pair or message, or for a pair with a
 * null id or class. process sets the answersheet only on uninitialized state, so an existing
 * answersheet is kept, then returns the wrapped message.
 */
package com.dradenor.suite.modules.answerq.msg;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.answerq.impl.ItemActorState;

public final class InitialItemActorMessage implements IActorMessage {

	private final IdClassPair answersheet;
	private final IActorMessage message;

	public InitialItemActorMessage(final IdClassPair answersheet,
			final IActorMessage message) {
		if (answersheet == null || message == null
				|| answersheet.getId() == null || answersheet.getClazz() == null)
			throw new IllegalArgumentException();
		this.answersheet = answersheet;
		this.message = message;
	}

	@Override
	public IActorMessage process(ItemActorState itemState) {

		if (!itemState.isInitialized()) {
			itemState.setAnswersheet(answersheet);
		}

		return message;
	}

	public IdClassPair getAnswersheet() {
		return answersheet;
	}

}
