/*
 * Shared stateless singleton message whose process leaves the item state untouched and returns
 * null.
 */
package com.dradenor.suite.modules.answerq.msg;

import com.dradenor.suite.modules.answerq.impl.ItemActorState;

public final class NoOpActorMessage implements IActorMessage {

	public static NoOpActorMessage INSTANCE = new NoOpActorMessage();

	private NoOpActorMessage() {
	}

	@Override
	public IActorMessage process(ItemActorState itemState) {
		return null;
	}

}
