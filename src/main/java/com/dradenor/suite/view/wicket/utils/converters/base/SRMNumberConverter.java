/*
 * Base for number converters that parse and format with the current account's number format,
 * optionally overriding its minimum and maximum fraction digits. Parsing goes through Wicket's
 * range-checked parse in AbstractNumberConverter, which obtains its format from getNumberFormat,
 * and a subclass factory turns the result into its own Number type. Formatting instead goes to a
 * kernel NumberConverter supplied by the subclass, which receives the same fraction-digit
 * settings.
 */
package com.dradenor.suite.view.wicket.utils.converters.base;

import com.dradenor.suite.kernel.converter.impl.NumberConverter;
import com.dradenor.suite.kernel.security.CurrentUser;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.wicket.util.convert.converters.AbstractNumberConverter;

public abstract class SRMNumberConverter<N extends Number> extends AbstractNumberConverter implements Cloneable {
	/**
	 * Null means the account format's own setting is kept; both fields are applied in parsing and
	 * in formatting.
	 */
	private Integer minimumFractionDigits;
	private Integer maximumFractionDigits;

	protected SRMNumberConverter() {
	}

	public abstract double getMinimumAllowedValue();

	public abstract double getMaximumAllowedValue();

	protected abstract N instantiateConcreteNumberTypeInstance(Number number);

	/**
	 * Configure given decimal format object with the minimum and maximum fraction digits set on this converter, if
	 * any.
	 *
	 * @param targetFormat
	 */
	protected void configureFormat(DecimalFormat targetFormat) {

		if (getMinimumFractionDigits() != null) {
			targetFormat.setMinimumFractionDigits(getMinimumFractionDigits());
		}

		if (getMaximumFractionDigits() != null) {
			targetFormat.setMaximumFractionDigits(getMaximumFractionDigits());
		}

	}

	@Override
	public N convertToObject(String value, Locale locale) {
		// Values outside the subclass bounds are rejected by the inherited parse instead of being
		// clamped; a null parse result is returned as null rather than passed to the factory.
		Number result = parse(value, getMinimumAllowedValue(), getMaximumAllowedValue(),
				locale);

		return result != null ? instantiateConcreteNumberTypeInstance(result) : null;
	}

	@Override
	public final NumberFormat getNumberFormat(Locale locale) {
		// The locale is ignored: pattern and separators come from the account preferences, so this
		// expects a current account with preferences.
		DecimalFormat format = getSystemFormat().getDecimalFormat();
		configureFormat(format);
		return format;
	}

	protected abstract NumberConverter<N> getInstanceNumberConverter();

	@Override
	public String convertToString(Object value, Locale locale) {
		assert value != null;

		NumberConverter numberConverter = getInstanceNumberConverter();

		// Both fraction settings are pushed, nulls included, each time a value is formatted.
		numberConverter.setMaximumFractionDigits(getMaximumFractionDigits());
		numberConverter.setMinimumFractionDigits(getMinimumFractionDigits());

		return numberConverter.convertToString((Number) value, CurrentUser.get());
	}

	protected com.dradenor.suite.modules.account.domain.components.NumberFormat getSystemFormat() {
		return CurrentUser.get().getPreferences().getNumberFormat();
	}

	public SRMNumberConverter setMinimumFractionDigits(Integer minimumFractionDigits) {
		this.minimumFractionDigits = minimumFractionDigits;
		return this;
	}

	public Integer getMinimumFractionDigits() {
		return minimumFractionDigits;
	}

	public SRMNumberConverter setMaximumFractionDigits(Integer maximumFractionDigits) {
		this.maximumFractionDigits = maximumFractionDigits;
		return this;
	}

	public Integer getMaximumFractionDigits() {
		return maximumFractionDigits;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
