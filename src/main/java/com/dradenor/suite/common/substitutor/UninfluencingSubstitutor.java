/*
 * Returns its input unchanged, null included; this is TranslatableLabel's default substitutor.
 */
package com.dradenor.suite.common.substitutor;

public class UninfluencingSubstitutor extends BaseSubstitutor {

	@Override
	public String substituteParameters(final String source) {
		
		return source;
	}

}
