/*
 * Extends the translation provider with the set of keys recorded as missing and a way to clear
 * that set between checks.
 */
package com.dradenor.suite.common.translation.provider;

import java.util.Set;

public interface ITestTranslationProvider extends ITranslationProvider {

	public abstract Set<String> getMissedTranslationKeys();

	public abstract void clearMissedTranslationKeys();

}
