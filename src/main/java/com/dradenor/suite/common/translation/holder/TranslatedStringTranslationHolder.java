/*
 * Holds text that is already final and returns it as is. With no key, getKey returns null.
 */
package com.dradenor.suite.common.translation.holder;

public class TranslatedStringTranslationHolder extends AbstractTranslationHolder {
	private String translation;

	public TranslatedStringTranslationHolder(final String translation) {

		this.translation = translation;
	}

	@Override
	public String getTranslation() {

		return translation;
	}

	@Override
	public String getKey() {

		return null;
	}

}
