/*
 * Property setter for import definitions that hands a non-null imported value to
 * ImportObjectPropertiesUtils with ADD_TRANSLATION_TO_ALL, and always returns the object it was
 * given.
 */
package com.dradenor.suite.modules.impexp.importdefinition;

import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Sets an imported text as the translation of a multilanguage property in every language; a null
 * value leaves the object unchanged.
 */
public class MultilangPropertySetter implements IPropertySetter {

	/**
	 * Injected by Spring, so instances built with new outside the container cannot set values.
	 */
	@Autowired
	private ImportObjectPropertiesUtils importObjectPropertiesUtils;

	@Override
	public Object setProperty(Object object, String propertyName, Object value, IRecord recordToProcess) {
		// A null value never clears existing translations.
		if (value != null) {
			importObjectPropertiesUtils.updateDomainObjectProperty(object, propertyName, value, null,
					ImportObjectPropertiesUtils.ADD_TRANSLATION_TO_ALL);
		}
		return object;
	}
}
