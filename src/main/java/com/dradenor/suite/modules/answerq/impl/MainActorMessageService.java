/*
 * Contract for storing main actor messages, reading all stored ones back, and deleting one once it
 * is handled.
 */
package com.dradenor.suite.modules.answerq.impl;

import com.dradenor.suite.modules.answerq.msg.main.AbstractMainActorMessage;

import java.util.List;

public interface MainActorMessageService {

	public abstract void push(AbstractMainActorMessage message);

	public abstract List<AbstractMainActorMessage> readMessages();
	
	public abstract void remove(AbstractMainActorMessage message);

}
