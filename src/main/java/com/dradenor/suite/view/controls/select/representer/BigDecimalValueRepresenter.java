/*
 * Turns a BigDecimal into display text by passing it, together with the current user, to the
 * converter. The resulting text depends on both the converter and that user.
 */
package com.dradenor.suite.view.controls.select.representer;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;

import java.math.BigDecimal;

public class BigDecimalValueRepresenter implements IValueRepresenter<BigDecimal> {

	private BigDecimalConverter bigDecimalConverter;

	public BigDecimalValueRepresenter(final BigDecimalConverter bigDecimalConverter) {
		this.bigDecimalConverter = bigDecimalConverter;
	}

	@Override
	public String getRepresentation(final BigDecimal value) {
		// The user is fetched on each call, not stored, so every rendering uses whoever is current
		// at that moment.
		return bigDecimalConverter.convertToString(value, CurrentUser.get());
	}
}
