/*
 * Gives static code access to the provider bean named translationProvider, which a container
 * honouring @Resource injects into an instance of this class. Constructing an instance registers
 * it as the static accessor. fixSelfReference can override that registration. getInstance returns
 * null until either has happened.
 */
package com.dradenor.suite.common.translation.holder;

import com.dradenor.suite.common.translation.provider.ITranslationProvider;

import javax.annotation.Resource;

public class TranslationProviderAccessor {

	/**
	 * Self reference
	 */
	private static TranslationProviderAccessor accessor;

	@Resource(name = "translationProvider")
	private ITranslationProvider translationProvider;

	private TranslationProviderAccessor() {
		accessor = this;
	}

	public ITranslationProvider getTranslationProvider() {

		return translationProvider;
	}

	public static void fixSelfReference(final TranslationProviderAccessor acsr) {

		accessor = acsr;
	}
	
	public static TranslationProviderAccessor getInstance() {
		
		return accessor;
	}

}
