/*
 * Turns typed text into a new multilanguage string that holds the text as the translation for the
 * active language, and formats such strings through the kernel MultilanguageStringConverter with
 * the current account. Through BaseConverter, Wicket's locale-taking calls reach these
 * one-argument methods, and subclasses supply only the concrete string type.
 */
package com.dradenor.suite.view.wicket.utils.converters.base;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.converter.impl.MultilanguageStringConverter;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.MultilanguageUtil;

public abstract class BaseMultiLanguageStringConverter<MS extends IMultilanguageString> extends BaseConverter<MS> {

	private MultilanguageStringConverter multilanguageStringConverter;

	public BaseMultiLanguageStringConverter() {
		multilanguageStringConverter = new MultilanguageStringConverter();
	}

	@Override
	public MS convertToObject(String activeTranslation) {
		// A new instance is built on each call rather than updating the object being edited.
		MS convertionResult = instantiateMultilanguageString();
		// add active translation
		convertionResult.addTranslation(getActiveLanguage(convertionResult), activeTranslation);

		return convertionResult;
	}

	@Override
	public String convertToString(MS value) {
		return multilanguageStringConverter.convertToString(value, CurrentUser.get());
	}

	/**
	 * Find current active language for owner module of given multilanguage string.
	 */
	protected Language getActiveLanguage(MS multilanguageString) {
		assert multilanguageString != null;

		// The language is looked up for the module that owns the concrete class, so strings of
		// different modules can resolve to different active languages.
		return LanguageUtil.getInstance().getCurrentLanguage(
				MultilanguageUtil.getInstance().resolveModuleName(multilanguageString.getClass()));
	}

	/**
	 * Create instance of concrete multilanguage string implementation.
	 */
	protected abstract MS instantiateMultilanguageString();
}
