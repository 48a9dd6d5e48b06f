/*
 * Maps stored state to the actor message that resumes its processing. Internal messages are chosen
 * by an AQItem's status, and main messages by the concrete domain-object subtype.
 */
package com.dradenor.suite.modules.answerq.impl;

import com.dradenor.suite.modules.answerq.domain.AQItem;
import com.dradenor.suite.modules.answerq.msg.IActorMessage;
import com.dradenor.suite.modules.answerq.msg.domain.MainActorBaseMessageDO;
import com.dradenor.suite.modules.answerq.msg.domain.MainActorProcessAnswersMessageDO;
import com.dradenor.suite.modules.answerq.msg.domain.MainActorRequestAnswersMessageDO;
import com.dradenor.suite.modules.answerq.msg.internal.AfterRequestAnswersMessage;
import com.dradenor.suite.modules.answerq.msg.internal.MoveItemToApplyingMessage;
import com.dradenor.suite.modules.answerq.msg.main.ProcessAnswersMainActorMessage;
import com.dradenor.suite.modules.answerq.msg.main.RequestAnswersMainActorMessage;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItemStatus;

/**
 * Has no fields, so callers can each create their own instance.
 */
public class MessageResolver {
	
	public IActorMessage resolveInternalMessage (AQItem item) {
		
		// CREATED resumes with AfterRequestAnswersMessage and RECEIVED with
		// MoveItemToApplyingMessage; any other status throws IllegalStateException.
		if (item.getStatus() == AnswerQueueItemStatus.CREATED)
			return new AfterRequestAnswersMessage();
		else if (item.getStatus() == AnswerQueueItemStatus.RECEIVED)
			return new MoveItemToApplyingMessage();
		else
			throw new IllegalStateException();
	}
	
	public IActorMessage resolveMainMessage(MainActorBaseMessageDO mainActorBaseMessageDO) {
		
		// Each message wraps the domain object it came from. A null argument or any other subtype
		// fails both instanceof checks and ends in IllegalStateException.
		if (mainActorBaseMessageDO instanceof MainActorRequestAnswersMessageDO) {
			return new RequestAnswersMainActorMessage((MainActorRequestAnswersMessageDO) mainActorBaseMessageDO);
		} else if (mainActorBaseMessageDO instanceof MainActorProcessAnswersMessageDO) {
			return new ProcessAnswersMainActorMessage((MainActorProcessAnswersMessageDO) mainActorBaseMessageDO);
		} else {
			throw new IllegalStateException();
		}
	}
}
