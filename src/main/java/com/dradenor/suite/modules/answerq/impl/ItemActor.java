/*
 * Actor for one answersheet that runs a chain of IActorMessage steps against a single
 * ItemActorState shared by every message it receives. Each incoming message first gets the item
 * service, actor logger or main-message service injected, depending on its type. Its process call
 * then returns the next message, which is fed straight back into onReceive. The chain ends when a
 * NoOpActorMessage comes back, and a debug line is logged then.
 */
package com.dradenor.suite.modules.answerq.impl;

import com.dradenor.suite.actors.Actor;
import com.dradenor.suite.actors.ActorRef;
import com.dradenor.suite.modules.answerq.msg.ActorInitializable;
import com.dradenor.suite.modules.answerq.msg.IActorMessage;
import com.dradenor.suite.modules.answerq.msg.NoOpActorMessage;
import com.dradenor.suite.modules.answerq.msg.main.AbstractMainActorMessage;
import com.dradenor.suite.modules.answerq.services.AQItemService;

public class ItemActor extends Actor {
	
	private ItemActorState itemActorState;
	private AQItemService itemService;
	private MainActorMessageService mainActorMessageService;
	
	private static final String FINISH_LOG_MESSAGE_FORMAT = "Processing finished. Message: %s. Answersheet class: %s. Answersheet id: %d";
	
	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	public static final long DEFAULT_ANSWERSHEET_ACTOR_DOWNTIME = 5 * 60 * 1000;
	
	public ItemActor(AQItemService itemService, MainActorMessageService mainActorMessageService) {
		super();
		this.itemService = itemService;
		this.mainActorMessageService = mainActorMessageService;
		itemActorState = new ItemActorState();
	}
	
	/* (non-Javadoc)
	 * @see com.dradenor.suite.actors.Actor#onReceive(java.lang.Object, com.dradenor.suite.actors.ActorRef)
	 */
	@Override
	public void onReceive(Object message, ActorRef sender) {
	
		if (message instanceof IActorMessage) {
			// Injection must come before processing, since process may use the services set here.
			processInjection(message);
			processMessage((IActorMessage)message);
			return;
		}

		unhandled(message);
	}

	private void processMessage(IActorMessage message) {
		IActorMessage actorMessage = message.process(itemActorState);

		if (actorMessage instanceof NoOpActorMessage) {
			// Expects an earlier step of the chain to have set the state's answersheet, as its
			// class and id are read here.
			String logMessage = String.format(FINISH_LOG_MESSAGE_FORMAT, 
						message.getClass(), 
						itemActorState.getAnswersheet().getClazz(), 
						itemActorState.getAnswersheet().getId());
			getSystem().getActorSystemLogger().debug(logMessage);
			
			return;
		}

		// The next step is handled by a direct call on the same thread, not queued, so a whole
		// chain runs within one received message.
		onReceive(actorMessage, getSelf());
	}

	private void processInjection(Object message) {
		processInjectActorInitializable(message);
		processInjectMainActorMessageService(message);
	}

	private void processInjectMainActorMessageService(Object message) {
		if (message instanceof AbstractMainActorMessage) {
			((AbstractMainActorMessage) message).setMessageService(mainActorMessageService);
		}
	}

	private void processInjectActorInitializable(Object message) {
		if (message instanceof ActorInitializable) {
			((ActorInitializable) message).setAqItemService(itemService);
			((ActorInitializable) message).setActorLogger(getSystem().getActorSystemLogger());
		}
	}
}
