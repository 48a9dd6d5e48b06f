/*
 * Source of a label's text, plus the key it came from when there is one.
 */
package com.dradenor.suite.common.translation.holder;

import java.io.Serializable;

public interface ITranslationHolder extends Serializable {

	String getTranslation();

	String getKey();
}
