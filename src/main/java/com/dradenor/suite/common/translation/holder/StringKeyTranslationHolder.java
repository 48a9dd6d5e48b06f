/*
 * Looks up a label's text by its key through the application's translation provider, which it
 * reaches via TranslationProviderAccessor. The provider is resolved lazily on first use and then
 * cached in the holder. Both getTranslation overloads go through getTranslationProvider, so every
 * lookup first makes sure a provider is present.
 */
package com.dradenor.suite.common.translation.holder;

import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.common.translation.provider.StubTranslationProvider;

public class StringKeyTranslationHolder extends AbstractTranslationHolder {

	private ITranslationProvider translationProvider;

	private String translationKey;

	public StringKeyTranslationHolder(final String translationKey) {
		
		this.translationKey = translationKey;
	}

	private void initTranslationProvider() {

		// Each check covers a different not-ready stage: no accessor yet, no provider injected
		// into it yet, or a provider that has not finished initializing.
		if (TranslationProviderAccessor.getInstance() != null
				&& TranslationProviderAccessor.getInstance().getTranslationProvider() != null
				&& TranslationProviderAccessor.getInstance().getTranslationProvider().isInitialized()) {
			translationProvider = TranslationProviderAccessor.getInstance().getTranslationProvider();
		} else {
			// The stub is replaced on a later call once the real provider becomes ready.
			translationProvider = new StubTranslationProvider();
		}
	}

	public ITranslationProvider getTranslationProvider() {

		// Only a null or stub provider triggers another lookup; once a real provider is cached,
		// later changes in the accessor are not seen by this holder.
		if (translationProvider == null || translationProvider instanceof StubTranslationProvider) {
			initTranslationProvider();
		}

		return translationProvider;
	}

	@Override
	public String getTranslation() {

		return getTranslationProvider().getTranslation(translationKey);
	}

	public String getTranslation(final ILanguage targetLanguage) {
		
		return getTranslationProvider().getTranslation(translationKey, targetLanguage);
	}

	@Override
	public String getKey() {

		return translationKey;
	}

}
