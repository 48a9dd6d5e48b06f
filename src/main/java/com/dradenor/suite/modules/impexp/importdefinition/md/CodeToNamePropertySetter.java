package com.dradenor.suite.modules.impexp.importdefinition.md;

import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.impexp.importdefinition.MultilangPropertySetter;

/**
 * Sets a multilanguage name, falling back to a default value when none is given.
 */
public class CodeToNamePropertySetter extends MultilangPropertySetter {

	public static final String DEFAULT_NAME_VALUE = "<Imported>";

	@Override
	public Object setProperty(Object object, String propertyName, Object value, IRecord recordToProcess) {
		// Only null is replaced by the placeholder; an empty string is passed through unchanged to
		// the multilanguage setter.
		return super.setProperty(object, propertyName, value == null ? DEFAULT_NAME_VALUE : value, recordToProcess);
	}

}
