/*
 * Default converter that turns a column's source value into export form by column type. Strings
 * have their line breaks flattened, integers become text, doubles are zero-padded with the
 * separator stripped, dates are formatted, and CLOBs pass through unchanged. A null source returns
 * null before any type check, and unsupported types throw.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination.fieldvalueconverters;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.exp.datadestination.IExportFieldValueConverter;
import com.dradenor.suite.modules.impexp.exp.datadestination.impl.IExportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.FlatFileColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.valueresolvers.StandartColumnValueResolver;

import java.text.DecimalFormat;
import java.util.Date;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;

public class StandartExportFieldValueConverter implements IExportFieldValueConverter {

public static final String DEFAULT_EXPORT_DATE_FORMAT = "yyyyMMdd";


private static Logger log = Log.getLogger(StandartExportFieldValueConverter.class);

	@Override
	public Object convert(IExportColumn iExportColumn, Object doObject) {
		Object sourceValue = iExportColumn . getSourceValue();
		String format = (String) iExportColumn.getFormat();
		String columnName = iExportColumn.getName();
		// Only flat-file columns carry a fixed length; other columns get 0, which then serves as
		// formatDouble's width.
		int columnLength = (iExportColumn.getImportColumn() instanceof FlatFileColumn) ? ((FlatFileColumn)iExportColumn.getImportColumn()).getLength() : 0;


		if (sourceValue == null) { return null; }

		Object resolvedValue = null;

		switch (iExportColumn.getColumnType()) {
		case VARCHAR:
			if (sourceValue instanceof IMultilanguageString) {
				resolvedValue = ((IMultilanguageString)sourceValue).getTranslation();
			} else {
				resolvedValue =sourceValue . toString() ;
			}
			resolvedValue = substituteLineBreaks((String)resolvedValue);
			break;
		case INTEGER: case LONG:
			resolvedValue = sourceValue.toString();
			break;
		case DOUBLE:
			Double doubleValue;
			if (sourceValue instanceof Double) {
				doubleValue =  (Double) sourceValue;
			} else {
				// A source that is neither Double nor String fails here with ClassCastException.
				doubleValue =  new Double((String) sourceValue);
			}
			// The number of decimals is taken from the column format by the import-side resolver.
			int digitAfterPoint = StandartColumnValueResolver.getDidgitAferPoint(format, ";",columnName);

			resolvedValue = formatDouble(doubleValue, columnLength, digitAfterPoint);
			break;
		case DATE:
			try {
				String dateFormat = StringUtils.isNotBlank(format) ? format : DEFAULT_EXPORT_DATE_FORMAT;
				resolvedValue = DateFormatUtils.format((Date)sourceValue, dateFormat);
			} catch (Exception e) {
				throw new ImpExpException(new TranslatableLabel("exception.exp.validation.invalid.value")
						.setSubstitutor(new SimpleSubstitutor(columnName)),e);
			}

			break;
		case CLOB:
			resolvedValue = sourceValue;
			break;
		case BIG_INTEGER:  //TODO: implement
			throw new NotImplementedException("BIG_INTEGER for standartExportFieldValueConverter is not implemented yet!");
		default:
			throw new ImpExpException( new TranslatableLabel("exception.imp.validation.invalid.type")
					.setSubstitutor(new SimpleSubstitutor(columnName)));

		}

		return  resolvedValue ;

	}

	/**
	 * Pads to fullWidth+1 so that removing the separator leaves fullWidth characters with implied
	 * decimals; with precision 0 there is no separator, so the width is reduced first. For
	 * example, 12.5 with width 8 and precision 2 gives 000012.50, which becomes 00001250. Longer
	 * values are not truncated.
	 */
	public static String formatDouble(double d, int fullWidth, int precision) {
	    if (precision == 0) fullWidth--;
	    return StringUtils.remove(String.format("%0"+(fullWidth + 1)+"."+precision+"f", d), getDecimalSeparator());
	}

	/**
	 * Uses the default format locale, matching String.format; falls back to '.' when that instance
	 * is not a DecimalFormat.
	 */
	public static char getDecimalSeparator() {
	    try {
	        return ((DecimalFormat)DecimalFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
	    } catch (Exception ex) {
	        log.error(ex.getMessage(), ex);
	        return '.';
	    }
	}

	private String substituteLineBreaks(String value) {
		// CRLF pairs match before lone newlines, so each becomes one pipe; lone carriage returns
		// are kept.
		return StringUtils.replaceEach(  value, new String[]{"\r\n","\n"},new String[]{String.valueOf('|'),String.valueOf('|')});
	}
}
