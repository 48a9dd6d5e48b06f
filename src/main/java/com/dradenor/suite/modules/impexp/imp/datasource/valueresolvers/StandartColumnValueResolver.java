/*
 * Converts a raw column string into a typed value chosen by the column type: trimmed text with '|'
 * turned into newlines, a range-checked Integer or Long, a Double whose decimal point is placed by
 * a digit count read from the column format, a Date parsed with the column pattern or yyyyMMdd,
 * the CLOB value unchanged, or a Boolean from 1 or 0. Empty numeric and date input gives null.
 * Unparseable input and unsupported types raise ImpExpException naming the column.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.valueresolvers;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.ImportColumnType;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;

/**
 * Default column value resolver implementation.
 * 
 * 
 */
public class StandartColumnValueResolver implements IColumnValueResolver {

	public static final String DATE_FORMAT = "yyyyMMdd";
	/**
	 * A pipe in a VARCHAR value is read as an encoded line break.
	 */
	public static final char LINE_BREAK_SUBSTITUTOR = '|';
	/**
	 * Separates the leading digit count from the rest of a DOUBLE column format.
	 */
	public static final String FORMAT_POINTER = ";";
	
	/**
	 * 
	 * {@inheritDoc }
	 */
	@Override
	public Object resolveValue(IImportColumn sourceColumn, Collection<IImportColumn> additionalCols) {
		final Object sourceValue = sourceColumn.getSourceValue();
		final String format = (String) sourceColumn.getFormat();
		Object resolvedValue = null;
		switch (sourceColumn.getColumnType()) {
		case VARCHAR:
			// translate line breaks
			resolvedValue = sourceValue == null ? null : ((String) sourceValue).trim().replace(LINE_BREAK_SUBSTITUTOR, '\n');
			break;
		case INTEGER:
		case LONG:
			// Declared in the switch's shared scope, so the DOUBLE case reuses this variable.
			String value = (String) sourceValue;
			// trim white spaces as from other types
			value = value == null ? null : value.trim();
			// additionally number does not support the '+' character
			if (value != null && value.length() > 0 && value.charAt(0) == '+') {
			    value = value.substring( 1 );
			}
			if (value == null || value.length() == 0) {
				return null;
			} else {
				try {
					resolvedValue = new BigInteger(value);
				} catch (Exception e) {
					throw new ImpExpException(new TranslatableLabel("exception.imp.validation.invalid.format")
							.setSubstitutor(new SimpleSubstitutor(new Object[] { sourceColumn.getName() })), e);
				}
				// bitLength excludes the sign bit: 2147483647 has 31 bits and passes for INTEGER,
				// 2147483648 has 32 and is rejected, and -2147483648 has 31 and passes.
				if (((BigInteger) resolvedValue).bitLength() > (sourceColumn.getColumnType() == ImportColumnType.LONG ? 63 : 31)) {
					throw new ImpExpException(new TranslatableLabel("exception.imp.validation.invalid.value")
							.setSubstitutor(new SimpleSubstitutor(new Object[] { sourceColumn.getName() })));
				}
				if (sourceColumn.getColumnType() == ImportColumnType.LONG) {
					// Values outside the target range are rejected above, so longValue or
					// intValue convert exactly.
					resolvedValue = ((BigInteger) resolvedValue).longValue();
				} else {
					resolvedValue = ((BigInteger) resolvedValue).intValue();
				}
				// Inside the else, because the if branch returns; neither path falls through to
				// DOUBLE.
				break;
			}
		case DOUBLE:
			value = (String) sourceValue;
			value = value == null ? null : value.trim();
			if (value == null || value.length() == 0) {
				return null;
			} else {
				// The input is read as digits with an implied point. With the default of 2 places,
				// "12345" becomes "123.45".
				final int intDidgitAferPoint = getDidgitAferPoint(format, FORMAT_POINTER, sourceColumn.getName());
				int helpLength = value.length();
				// A negative digit count skips conversion and leaves the result null.
				if (helpLength > 0 && intDidgitAferPoint >= 0) {
					if (helpLength <= intDidgitAferPoint) {
						// Pads to count+1 characters so that a digit stays before the point: "5"
						// with 2 places loops twice, giving "005", which then becomes "0.05".
						for (int i = 0; i <= intDidgitAferPoint - helpLength; i++) {
							value = '0' + value;
						}
						helpLength = value.length();
					}
					try {
						// Every character counts as a digit, so input that already has a point
						// gets a second one, fails to parse and is reported as an invalid value.
						value = value.substring(0, helpLength - intDidgitAferPoint) + '.'
								+ value.substring(helpLength - intDidgitAferPoint);
						resolvedValue = Double.valueOf(value);
					} catch (Exception e) {
						throw new ImpExpException(new TranslatableLabel("exception.imp.validation.invalid.value")
								.setSubstitutor(new SimpleSubstitutor(new Object[] { sourceColumn.getName() })), e);
					}
				}
				break;
			}
		case DATE:
			// A null or blank date gives null before any pattern is built.
			if (sourceValue == null || ((String) sourceValue).trim().length() == 0) {
				return null;
			}
			DateFormat df;
			try {
				if (format == null || format.length() == 0) {
					df = new SimpleDateFormat(DATE_FORMAT);
				} else {
					// A pattern that SimpleDateFormat rejects is also caught below and reported as
					// an invalid value.
					df = new SimpleDateFormat(format);
				}
				resolvedValue = df.parse(((String) sourceValue).trim());
				break;
			} catch (Exception e) {
				throw new ImpExpException(new TranslatableLabel("exception.imp.validation.invalid.value")
						.setSubstitutor(new SimpleSubstitutor(new Object[] { sourceColumn.getName() })), e);
			}
		case CLOB:
			// CLOB values are passed on as given, without trimming or a cast.
			resolvedValue = sourceValue;
			break;
		case BIG_INTEGER:
			throw new NotImplementedException("BIG_INTEGER for columnValueResolver is not implemented yet!");
		case BOOL:
			try {
				// A null or blank cell yields false rather than null.
				resolvedValue = false;
				if (!StringUtils.isBlank((String) sourceValue)) {
					int numValue = Integer.valueOf(sourceValue.toString().trim());
					// BooleanUtils throws IllegalArgumentException for numbers other than 1 and 0,
					// such as 2, and the catch turns that into an invalid-value error.
					resolvedValue = BooleanUtils.toBoolean(numValue, 1, 0);
				}
			} catch (Exception e) {
				throw new ImpExpException(new TranslatableLabel("exception.imp.validation.invalid.value")
						.setSubstitutor(new SimpleSubstitutor(new Object[] { sourceColumn.getName() })), e);
			}
			break;
		default:
			// Reached by any column type that has no case above.
			throw new ImpExpException(new TranslatableLabel("exception.imp.validation.invalid.type")
					.setSubstitutor(new SimpleSubstitutor(new Object[] { sourceColumn.getName() })));
		}
		return resolvedValue;
	}

	/**
	 * Method is used to get the number of decimal digits.
	 * 
	 * @param format the format string.
	 * @param formatPointer the char for format.
	 * @param columnName the name of column.
	 * @return the number of decimals digits. Return 2 for default.
	 */
	public static int getDidgitAferPoint(String format, String formatPointer, String columnName) {
		int intDidgitAferPoint = 2;
		if (format != null) {
			try {
				// With "3;x" the check is 1, so "3" is parsed untrimmed. When the pointer is
				// absent or at index 0, the whole trimmed format is parsed, so ";x" or "" fail.
				int check = format.indexOf(formatPointer);
				if (check > 0) {
					intDidgitAferPoint = Integer.parseInt(format.substring(0, check));
				} else {
					intDidgitAferPoint = Integer.parseInt(format.trim());
				}
			} catch (Exception e) {
				// Any parse failure of the format is reported as an invalid format for this
				// column.
				throw new ImpExpException(new TranslatableLabel("exception.imp.validation.invalid.format")
						.setSubstitutor(new SimpleSubstitutor(new Object[] { columnName })), e);
			}
		}
		return intDidgitAferPoint;
	}
}
