package com.dradenor.suite.modules.answerq.msg.internal;

import com.dradenor.suite.modules.answerq.impl.ItemActorState;
import com.dradenor.suite.modules.answerq.msg.AbstractActorMessage;
import com.dradenor.suite.modules.answerq.msg.IActorMessage;
import com.dradenor.suite.modules.answerq.msg.NoOpActorMessage;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Actor message to process, after the answers for an AQItem have been 
 * requested. 
 */
public class AfterRequestAnswersMessage extends AbstractActorMessage {

	/**
	 * Runs in its own transaction, so a failure while requesting answers does not roll back the
	 * caller's work. Returns a no-op, which ends this message chain.
	 */
	@Override
	@Transactional( propagation = Propagation.REQUIRES_NEW)
	protected IActorMessage processInternal(ItemActorState itemState) {
		// Request new answers for this AQItem
		getAqItemService().requestAnswersForAqItem(itemState.getAnswersheet());
		// Return no-op message
		return NoOpActorMessage.INSTANCE;
	
	}

}
