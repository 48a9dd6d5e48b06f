/*
 * Rewrites a source string by filling in parameters; being Serializable lets TranslatableLabel
 * keep one as a field.
 */
package com.dradenor.suite.common.substitutor;

import java.io.Serializable;

public interface ISubstitutor extends Serializable {

	String substituteParameters(final String source);
}
