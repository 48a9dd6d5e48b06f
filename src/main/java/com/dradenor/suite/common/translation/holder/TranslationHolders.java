/*
 * Hands out one shared stateless NullTranslationHolder, used by TranslatableLabel's no-argument
 * constructor.
 */
package com.dradenor.suite.common.translation.holder;

public class TranslationHolders {
	private static final ITranslationHolder NULL_TRANSLATION_HOLDER = new NullTranslationHolder();

	public static ITranslationHolder nullTranslationHolder() {

		return NULL_TRANSLATION_HOLDER;
	}

}
