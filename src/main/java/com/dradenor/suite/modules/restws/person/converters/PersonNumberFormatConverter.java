/*
 * Turns a NumberFormat preference into its string value for REST output, and turns a missing
 * format into null.
 */
package com.dradenor.suite.modules.restws.person.converters;

import com.dradenor.suite.modules.account.domain.components.NumberFormat;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

public class PersonNumberFormatConverter extends AbstractConverter<NumberFormat, String> {

	@Override
	public String convert(final NumberFormat domainObject) {
		return domainObject != null ? domainObject.getValue() : null;
	}
}
