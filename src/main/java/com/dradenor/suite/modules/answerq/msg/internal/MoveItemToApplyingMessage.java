package com.dradenor.suite.modules.answerq.msg.internal;

import com.dradenor.suite.modules.answerq.impl.ItemActorState;
import com.dradenor.suite.modules.answerq.msg.AbstractActorMessage;
import com.dradenor.suite.modules.answerq.msg.IActorMessage;
import com.dradenor.suite.modules.answerq.msg.NoOpActorMessage;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Actor message to move the state of an AQItem to 'APPLYING'. We assume that there are answers
 * present for that item.
 */
public class MoveItemToApplyingMessage extends AbstractActorMessage {

	/**
	 * Own transaction, separate from the one that stored the answers, so the stored answers remain
	 * committed if applying fails. Returns a no-op, which ends the chain.
	 */
	@Override
	@Transactional( propagation = Propagation.REQUIRES_NEW)
	protected IActorMessage processInternal(ItemActorState itemState) {
		// Apply answers for this AQItem
		getAqItemService().processAnswersForAQItem(itemState.getAnswersheet());
		// Return no-op message
		return NoOpActorMessage.INSTANCE;
	}

}
