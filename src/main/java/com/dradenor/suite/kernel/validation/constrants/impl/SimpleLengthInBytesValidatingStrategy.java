/*
 * Checks a string's length limit by counting its UTF-8 bytes, and falls back to validateCharEqByte
 * if that encoding cannot be used.
 */
package com.dradenor.suite.kernel.validation.constrants.impl;

import java.io.UnsupportedEncodingException;

public class SimpleLengthInBytesValidatingStrategy extends AbstractLengthInBytesValidatingStrategy {

	protected SimpleLengthInBytesValidatingStrategy(LengthInBytesValidatingParameters validatingParameters) {
		super(validatingParameters);
	}

	protected boolean validateInternal(String value) {
		try {
			// For example, "né" is 2 chars but 3 UTF-8 bytes.
			return isValueLengthInBounds(value.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			return validateCharEqByte(value);
		}
	}
}
