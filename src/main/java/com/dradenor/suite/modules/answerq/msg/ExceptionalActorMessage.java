/*
 * Message that records an earlier failure. processInternal asks the item service to fail the item,
 * passing the stored exception and the name of the message class that threw it, and is annotated
 * with REQUIRES_NEW propagation. An exception from that call is only logged. Because the finally
 * block returns, NoOpActorMessage is the result in every case.
 */
package com.dradenor.suite.modules.answerq.msg;

import com.dradenor.suite.modules.answerq.impl.ItemActorState;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public final class ExceptionalActorMessage extends AbstractActorMessage {

	private final Exception occuredException;
	private final Class<? extends IActorMessage> exceptionCause;

	public ExceptionalActorMessage(Exception e,
			Class<? extends IActorMessage> exceptionCause) {
		this.occuredException = e;
		this.exceptionCause = exceptionCause;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	protected IActorMessage processInternal(final ItemActorState itemState) {
		try {
			try {
				getAqItemService().failItem(itemState.getAnswersheet(),
						occuredException, exceptionCause.getName());
			} catch (Exception e) {
				logExceptionToActorLogger(itemState, e);
			}
		} finally {
			return NoOpActorMessage.INSTANCE;
		}
	}
}
