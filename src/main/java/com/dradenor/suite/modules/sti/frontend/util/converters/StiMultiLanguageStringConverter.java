/*
 * Makes the base multi-language string converter produce StiMultilanguageString values.
 */
package com.dradenor.suite.modules.sti.frontend.util.converters;

import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseMultiLanguageStringConverter;

public class StiMultiLanguageStringConverter extends BaseMultiLanguageStringConverter<StiMultilanguageString> {

	/**
	 * The base class calls this factory hook, which returns a new instance each time.
	 */
	@Override
	protected StiMultilanguageString instantiateMultilanguageString() {
		return new StiMultilanguageString();
	}
}
