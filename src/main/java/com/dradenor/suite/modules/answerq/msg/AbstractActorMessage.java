/*
 * Base class for actor messages. The final process method logs the action, runs the subclass's
 * processInternal and turns failures into the next message to handle. An
 * OptimisticLockingException yields NoOpActorMessage, and any other exception yields an
 * ExceptionalActorMessage that records the failure. The item service and actor logger arrive
 * through the ActorInitializable setters. When no actor logger is set, both logging helpers fall
 * back to this class's own logger.
 */
package com.dradenor.suite.modules.answerq.msg;

import com.dradenor.suite.actors.ActorSystemLogger;
import com.dradenor.suite.kernel.exception.business.OptimisticLockingException;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.answerq.impl.ItemActorState;
import com.dradenor.suite.modules.answerq.services.AQItemService;

public abstract class AbstractActorMessage implements IActorMessage,
                ActorInitializable {

	private Logger logger = Log.getLogger(AbstractActorMessage.class);
	private AQItemService aqItemService;
	private ActorSystemLogger actorLogger;

	@Override
	public final IActorMessage process(final ItemActorState itemState) {

		// Wrapping with Exceptional Message
		try {
			logAction("processInternal", itemState);
			return processInternal(itemState);
		} catch (OptimisticLockingException optEx) {
			// TODO Log to actor logger ALSO
			logger.error(String.format("Optimistic lock exception %s,%s",
			                itemState.getAnswersheet().getId(), itemState.getAnswersheet()
			                                .getClazz().getName()), optEx);
			// A lock conflict is only logged here. It is not recorded against the item, because
			// the no-op message's process returns null.
			return NoOpActorMessage.INSTANCE;
		} catch (Exception e) {
			logExceptionToActorLogger(itemState, e);
			// getClass() gives the concrete subclass, so the exceptional message records which
			// message type failed.
			return new ExceptionalActorMessage(e, getClass());
		}
	}

	/**
	 * Both helpers read the answersheet's id and class from itemState, so the state must already
	 * hold an answersheet, such as one set by InitialItemActorMessage.
	 */
	private void logAction(String message, final ItemActorState itemState) {
		if (getActorLogger() == null) {
			logger.info(String.format("ActorLogger not defined. %s in %s,%s",
			                message, itemState.getAnswersheet().getId(), itemState
			                                .getAnswersheet().getClazz().getName()));
			return;
		}

		getActorLogger().info(
		                String.format("%s in %s,%s", message, itemState.getAnswersheet()
		                                .getId(), itemState.getAnswersheet().getClazz().getName()));
	}

	/**
	 * Protected so that subclasses can report their own errors the same way.
	 * ExceptionalActorMessage uses it when failing the item throws.
	 */
	protected void logExceptionToActorLogger(
	                final ItemActorState itemState, Exception e) {
		if (getActorLogger() == null) {
			logger.error(String.format("ActorLogger not defined. Exception appears in %s,%s",
			                itemState.getAnswersheet().getId(), itemState.getAnswersheet()
			                                .getClazz().getName()), e);
			return;
		}

		getActorLogger().error(
		                String.format("Exception appears in %s,%s", itemState.getAnswersheet()
		                                .getId(), itemState.getAnswersheet().getClazz().getName()), e);
	}

	/**
	 * Subclass hook whose return value becomes the next message. Any exception it throws is caught
	 * by process and converted there.
	 */
	protected abstract IActorMessage processInternal(ItemActorState itemState);

	public AQItemService getAqItemService() {
		return aqItemService;
	}

	@Override
	public void setAqItemService(AQItemService aqService) {
		this.aqItemService = aqService;

	}

	@Override
	public void setActorLogger(ActorSystemLogger actorLogger) {
		this.actorLogger = actorLogger;
	}

	protected ActorSystemLogger getActorLogger() {
		return actorLogger;
	}

}
