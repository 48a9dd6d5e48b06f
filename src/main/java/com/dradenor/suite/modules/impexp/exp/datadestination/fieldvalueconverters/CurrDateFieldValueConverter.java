/*
 * Converter that ignores the column's source value and writes the current date as text. It uses
 * the configured pattern, or the shared yyyyMMdd default when none is set. Columns of any type
 * other than DATE raise an ImpExpException naming the column.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination.fieldvalueconverters;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.exp.datadestination.IExportFieldValueConverter;
import com.dradenor.suite.modules.impexp.exp.datadestination.impl.IExportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.ImportColumnType;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;

public class CurrDateFieldValueConverter implements IExportFieldValueConverter {

	/**
	 * Optional pattern; null or blank falls back to
	 * StandartExportFieldValueConverter.DEFAULT_EXPORT_DATE_FORMAT.
	 */
	private String format;


	public void setFormat(String format) {
		this.format = format;
	}

	@Override
	public Object convert(IExportColumn iExportColumn, Object doObject) {

		Object resolvedValue = null ;

		if (iExportColumn . getColumnType() == ImportColumnType . DATE) {
			String dateFormat = StringUtils.isNotBlank(format) ? format : StandartExportFieldValueConverter.DEFAULT_EXPORT_DATE_FORMAT;
			// The clock is read on each call, so rows in one export can carry different dates if
			// the run crosses midnight.
			resolvedValue = DateFormatUtils.format(new Date(), dateFormat);
		}else {
			throw new ImpExpException(new TranslatableLabel("exception.imp.validation.invalid.typeCurrDate")
					.setSubstitutor(new SimpleSubstitutor(iExportColumn.getName())));
		}
		return resolvedValue;
	}

}
