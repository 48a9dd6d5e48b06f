/*
 * Formats a message through MessageFormatter, using either a single value or an array of values.
 */
package com.dradenor.suite.common.substitutor;

import com.dradenor.suite.log.helper.MessageFormatter;

public class SimpleSubstitutor extends ObjectSubstitutor {

	/**
	 * Two or more arguments arrive here as an Object[], which substituteParameters detects and
	 * passes to arrayFormat; a single argument resolves to the Object constructor instead.
	 */
	public SimpleSubstitutor(Object... substitutionalObjects) {
		
		super(substitutionalObjects);
	}
	
	public SimpleSubstitutor(Object substitutionalObject) {
		
		super(substitutionalObject);
	}

	@Override
	public String substituteParameters(final String translation) {
		
		final Object substitutionalObject = getSubstitutionalObject();
		
		if (substitutionalObject instanceof Object[]) {
			return MessageFormatter.arrayFormat(translation, (Object[]) substitutionalObject);
		}
		else {
			return MessageFormatter.format(translation, substitutionalObject);
		}
	}
}
