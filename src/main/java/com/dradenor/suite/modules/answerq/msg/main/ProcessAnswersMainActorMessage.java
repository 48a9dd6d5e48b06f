/*
 * A main-actor message carrying the answers provided for an answer sheet. A new one needs the
 * id/class pair and a non-null set of answers. One built from a loaded entity keeps its answers
 * only on that entity. Processing stores the answers through the item service and returns a
 * MoveItemToApplyingMessage as the follow-up.
 */
package com.dradenor.suite.modules.answerq.msg.main;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.answerq.impl.ItemActorState;
import com.dradenor.suite.modules.answerq.msg.IActorMessage;
import com.dradenor.suite.modules.answerq.msg.domain.MainActorProcessAnswersMessageDO;
import com.dradenor.suite.modules.answerq.msg.internal.MoveItemToApplyingMessage;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;

import java.util.Set;

public class ProcessAnswersMainActorMessage extends AbstractMainActorMessage<MainActorProcessAnswersMessageDO> {

	/**
	 * This is package-private and stays null when the message is built from an entity.
	 */
	Set<ProvidedAnswer> providedAnswers;
	
	public ProcessAnswersMainActorMessage(MainActorProcessAnswersMessageDO messageDomainObject) {
		super(messageDomainObject);
	}
	
	public ProcessAnswersMainActorMessage(IdClassPair answerSheet, Set<ProvidedAnswer> providedAnswers) {
		super(answerSheet);
		if (providedAnswers == null) {
			throw new IllegalArgumentException();
		}
		this.providedAnswers = providedAnswers;
	}

	/**
	 * Storing uses the attached entity, not providedAnswers, so getMessageDomainObject must be
	 * set, by constructor or setter, before processing.
	 */
	@Override
	protected IActorMessage processInternalConcrete(ItemActorState itemActorState) {
		// Store the answers in the DB 
		getAqItemService().storeAnswersForAQItem(itemActorState.getAnswersheet(), getMessageDomainObject());
		// Create follow-up message to move the item to applying
		return createMoveItemToAppliedMessage();
	}

	MoveItemToApplyingMessage createMoveItemToAppliedMessage() {
		return new MoveItemToApplyingMessage();
	}

	public Set<ProvidedAnswer> getProvidedAnswers() {
		return providedAnswers;
	}

}
