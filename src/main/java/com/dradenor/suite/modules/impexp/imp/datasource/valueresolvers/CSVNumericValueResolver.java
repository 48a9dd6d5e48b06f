package com.dradenor.suite.modules.impexp.imp.datasource.valueresolvers;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.imp.config.CsvImportDefinition;
import com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.ImportColumnType;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * Resolver of CSV file columnc values of double type. Ensures the import is
 * working with the the correct input format, configured in the import
 * definition
 * 
 * 
 */
public class CSVNumericValueResolver implements IColumnValueResolver {

	/** Key to dialog label */
	private static final String EXCEPTION_INVALID_COLUMN_TYPE = "exception.imp.validation.invalid.type";

	private static final String EXCEPTION_DECIMAL_FORMAT = "exception.imp.business.configuration.decimalFormat";

	private static final String EXCEPTION_INVALID_VALUE = "exception.imp.validation.invalid.value";

	private static final String DECIMAL_SEPARATOR = "csvNumberFormatDecimalSeparator";

	private static final String DECIMAL_PLACES = "csvNumberFormatDecimalPlaces";

	/**
	 * Determines, whether rounding should be used, whenever import value
	 * decimal places exceed import definition settings
	 */
	private boolean useRounding;

	public void setUseRounding( boolean useRounding ) {
		this.useRounding = useRounding;
	}

	/**
	 * Method is used to convert type of source column to type of target column
	 * 
	 * @param sourceCol
	 *            source column holding the value and the import definition
	 * @param additionalCols
	 *            other columns of the row (not used)
	 * @return value
	 */
	@Override
	public Object resolveValue( IImportColumn sourceCol,
			Collection<IImportColumn> additionalCols ) {
		// Only DOUBLE columns of CSV definitions are handled; everything else fails with the
		// invalid-type label.
		if ( sourceCol.getImportDefinition() instanceof CsvImportDefinition
				&& ImportColumnType.DOUBLE.equals( sourceCol.getColumnType() ) ) {
			/* Retrieve formatting info from import definiton */
			// Decimal separator
			final CsvImportDefinition importDefinition = (CsvImportDefinition) sourceCol
					.getImportDefinition();
			final char decimalSeparator = importDefinition
					.getCsvNumberFormatDecimalSeparator();
			// A decimal separator equal to the field separator would split numbers into separate
			// fields, so the configuration is rejected before any value is read.
			if ( decimalSeparator == importDefinition.getCsvFieldSeparator() ) {
				/* Duplicate separators detected */
				throw new ImpExpException( new TranslatableLabel(
						EXCEPTION_DECIMAL_FORMAT ).setSubstitutor(
						new SimpleSubstitutor( DECIMAL_SEPARATOR ) ) );
			}
			// Decimal places
			final int intDigitAfterPoint = importDefinition
					.getCsvNumberFormatDecimalPlaces();
			// A negative scale is refused here rather than letting setScale produce values with an
			// exponent.
			if ( intDigitAfterPoint < 0 ) {
				throw new ImpExpException( new TranslatableLabel(
						EXCEPTION_DECIMAL_FORMAT ).setSubstitutor(
						new SimpleSubstitutor( DECIMAL_PLACES ) ) );
			}
			/* Trim the source value */
			String strVal = (String) sourceCol.getSourceValue();
			strVal = strVal == null ? null : strVal.trim();
			// A blank or missing cell yields null rather than zero.
			if ( StringUtil.isNullOrBlank( strVal ) ) {
				return null;
			}
			/* Validate arbitrary decimal separator */
			if ( decimalSeparator != '.' && strVal.indexOf( '.' ) >= 0 ) {
				/*
				 * When arbitrary decimal separator is used, dot as a decimal
				 * places separator is not supported!
				 */
				throw new ImpExpException( new TranslatableLabel(
						EXCEPTION_DECIMAL_FORMAT ).setSubstitutor(
						new SimpleSubstitutor( DECIMAL_SEPARATOR ) ) );
			}
			/* Validate input value format */
			final int pointPosition = strVal.indexOf( decimalSeparator );
			// Without rounding, a value with more fractional digits than configured is rejected up
			// front. With separator ',' and 2 places, "1,234" has 3 digits after the separator and
			// fails here.
			if ( !this.useRounding && pointPosition != -1
					&& intDigitAfterPoint < strVal.length() - (pointPosition + 1) ) {
				throw new ImpExpException( new TranslatableLabel(
						EXCEPTION_DECIMAL_FORMAT ).setSubstitutor(
						new SimpleSubstitutor( DECIMAL_PLACES ) ) );
			}
			BigDecimal tmp = null;
			try {
				// Correct decimal places separator character
				if ( pointPosition > -1 ) {
					// BigDecimal only accepts '.', so the configured separator is swapped for a
					// dot. Only the first occurrence is replaced, and a second separator makes the
					// parse below fail.
					strVal = strVal.substring( 0, pointPosition ) + "."
							+ strVal.substring( pointPosition + 1 );
				}
				// Create actual value object
				if ( this.useRounding ) {
					// Rounding mode comes from NumberUtil. With 2 places, "1.239" becomes 1.24
					// under a half-up mode.
					tmp = new BigDecimal( strVal ).setScale(
							intDigitAfterPoint, NumberUtil.DEFAULT_ROUNDING_MODE );
				} else {
					// setScale without a rounding mode only pads with zeros, e.g. "1.5" at 2
					// places becomes 1.50. Any digits it would have to drop raise
					// ArithmeticException, which is reported as an invalid value.
					tmp = new BigDecimal( strVal )
							.setScale( intDigitAfterPoint );
				}
			} catch ( Exception e ) {
				/* unable to parse mumeric value */
				throw new ImpExpException( new TranslatableLabel(
						EXCEPTION_INVALID_VALUE ).setSubstitutor(
						new SimpleSubstitutor( new Object[] { sourceCol.getName() } ) ), e );
			}
			return tmp;
		} else {
			/* unsupported column type */
			throw new ImpExpException( new TranslatableLabel(
					EXCEPTION_INVALID_COLUMN_TYPE ).setSubstitutor( new SimpleSubstitutor(
					new Object[] { sourceCol.getName() } ) ) );
		}
	}

}
