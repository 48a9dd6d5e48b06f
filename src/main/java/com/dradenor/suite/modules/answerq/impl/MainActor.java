/*
 * Routes each InitialItemActorMessage to the item actor for its answersheet, obtained from the
 * actor system by a name built from the answersheet, with answersheetActorFactory supplying new
 * actors. Any other message type is passed to unhandled.
 */
package com.dradenor.suite.modules.answerq.impl;

import com.dradenor.suite.actors.Actor;
import com.dradenor.suite.actors.ActorFactory;
import com.dradenor.suite.actors.ActorRef;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.answerq.msg.InitialItemActorMessage;

public class MainActor extends Actor {

	private static final String ANSWERSHEET_ACTOR_NAME_PREFIX = "answerq";
	private static final String ACTOR_NAME_SEPARATOR = "/";
	private ActorFactory answersheetActorFactory;

	public MainActor(ActorFactory answersheetActorFactory) {
		super();
		this.answersheetActorFactory = answersheetActorFactory;
	}

	@Override
	public void onReceive(Object message, ActorRef sender) {

		if (message instanceof InitialItemActorMessage) {
			tellToItemActor((InitialItemActorMessage) message);
			return;
		}
		
		unhandled(message);
	}

	private void tellToItemActor(InitialItemActorMessage message) {
		// creating or getting ItemActor reference
		ActorRef actor = getActor(buildActorName(message.getAnswersheet()));

		// The main actor is given as sender, so replies from the item actor come back here.
		actor.tell(message, getSelf());

	}

	private ActorRef getActor(String actorName) {
		return getSystem().actorOf(answersheetActorFactory, actorName);
	}

	private String buildActorName(IdClassPair answersheet) {
		// The separator is used twice by position: a class com.x.Sheet with id 42 gives
		// "answerq/com.x.Sheet/42", so messages for the same answersheet always use the same name.
		return String.format("%1$s%2$s%3$s%2$s%4$s", ANSWERSHEET_ACTOR_NAME_PREFIX, ACTOR_NAME_SEPARATOR,
				answersheet.getClazz().getName(), answersheet.getId());
	}

}
