/*
 * Holds the answersheet an item actor works on, which can be set only once.
 */
package com.dradenor.suite.modules.answerq.impl;

import com.dradenor.suite.kernel.object.IdClassPair;

public class ItemActorState {
	private IdClassPair answersheet;

	public IdClassPair getAnswersheet() {
		return answersheet;
	}

	/**
	 * A second call throws IllegalStateException, and a null pair, or one with a null id or class,
	 * throws IllegalArgumentException.
	 */
	public void setAnswersheet(IdClassPair answersheet) {
		if (isInitialized())
			throw new IllegalStateException();

		if (!checkAnswersheet(answersheet))
			throw new IllegalArgumentException();

		this.answersheet = answersheet;
	}

	public boolean isInitialized() {
		if (answersheet != null)
			return true;

		return false;
	}

	private boolean checkAnswersheet(IdClassPair answersheet) {
		if (answersheet != null && answersheet.getId() != null && answersheet.getClazz() != null)
			return true;

		return false;
	}
}
