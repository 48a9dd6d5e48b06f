/*
 * Holds one IAnswerQueue given at construction and hands it out unchanged.
 */
package com.dradenor.suite.modules.answerq;

public class AnswerQueueFactory {
	IAnswerQueue answerQueue;
	
	public IAnswerQueue getAnswerQueue() {
		return answerQueue;
	}

	public AnswerQueueFactory(IAnswerQueue answerQueue) {
		this.answerQueue = answerQueue;
	}
}
