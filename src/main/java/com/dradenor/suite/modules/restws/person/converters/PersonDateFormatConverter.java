/*
 * Turns a DateFormat preference into its string value for REST output, and turns a missing format
 * into null.
 */
package com.dradenor.suite.modules.restws.person.converters;

import com.dradenor.suite.modules.account.domain.components.DateFormat;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

public class PersonDateFormatConverter extends AbstractConverter<DateFormat, String> {

	@Override
	public String convert(final DateFormat domainObject) {
		return domainObject != null ? domainObject.getValue() : null;
	}
}
