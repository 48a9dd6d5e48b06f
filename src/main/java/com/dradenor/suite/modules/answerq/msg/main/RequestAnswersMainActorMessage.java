package com.dradenor.suite.modules.answerq.msg.main;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.answerq.impl.ItemActorState;
import com.dradenor.suite.modules.answerq.msg.AbstractActorMessage;
import com.dradenor.suite.modules.answerq.msg.IActorMessage;
import com.dradenor.suite.modules.answerq.msg.domain.MainActorRequestAnswersMessageDO;
import com.dradenor.suite.modules.answerq.msg.internal.AfterRequestAnswersMessage;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItem;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItemStatus;

import java.util.Arrays;

/**
 * A message to process, if a request has been made.
 */
public class RequestAnswersMainActorMessage extends AbstractMainActorMessage<MainActorRequestAnswersMessageDO> {

	public RequestAnswersMainActorMessage(MainActorRequestAnswersMessageDO messageDomainObject) {
		super(messageDomainObject);
	}
	
	public RequestAnswersMainActorMessage(IdClassPair answerSheet) {
		super(answerSheet);
	}

	/**
	 * A new item is created only when none exists or the current one has ended; an item still in
	 * progress is reused. The follow-up message is returned in both cases.
	 */
	@Override
	protected IActorMessage processInternalConcrete(ItemActorState itemActorState) {
		// Check whether we need to re-request answers or not
		AnswerQueueItem item = getAqItemService().getAnswerQueueItemByAnswersheet(itemActorState.getAnswersheet());
		// If no AQItem exists or its status is a finished one, we create a new item.
		if (item == null || Arrays.asList(new AnswerQueueItemStatus[] { AnswerQueueItemStatus.ERROR_OCCURRED, AnswerQueueItemStatus.APPLIED, AnswerQueueItemStatus.CANCELLED, AnswerQueueItemStatus.FAILED }).contains(item.getStatus())) {
			createItem(itemActorState.getAnswersheet());
		}
		// Create Msg for processing after answers have been requested
		return createProcessingMessage();
	}

	private void createItem(IdClassPair answersheet) {
		getAqItemService().createAQItemForAnswersheet(answersheet);
	}

	/**
	 * Package-private, so a subclass in the package can return a different follow-up message.
	 */
	AbstractActorMessage createProcessingMessage() {
		return new AfterRequestAnswersMessage();
	}

}
