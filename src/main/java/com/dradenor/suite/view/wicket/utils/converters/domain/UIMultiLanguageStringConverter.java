/*
 * Binds the multilanguage converter base to UIMultilanguageString, so text typed into a field
 * becomes a new UIMultilanguageString holding that text in the active language.
 */
package com.dradenor.suite.view.wicket.utils.converters.domain;

import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseMultiLanguageStringConverter;

public class UIMultiLanguageStringConverter extends BaseMultiLanguageStringConverter<UIMultilanguageString> {

	@Override
	protected UIMultilanguageString instantiateMultilanguageString() {
		return new UIMultilanguageString();
	}
}
