/*
 * Export column that pairs a FlatFileColumn definition with the domain object being exported and
 * converts its value lazily. The first getValue call picks a converter: the one passed in, else
 * the column's own, else a new StandartExportFieldValueConverter kept for reuse. It converts and
 * caches the result.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination.impl;

import com.dradenor.suite.modules.impexp.exp.datadestination.IExportFieldValueConverter;
import com.dradenor.suite.modules.impexp.exp.datadestination.fieldvalueconverters.StandartExportFieldValueConverter;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.ImportColumnType;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.FlatFileColumn;

public class FlatFileExportColumn implements IExportColumn {

	private FlatFileColumn flatFileImportColumn;
	private Object doObject;
	private Object sourceValue;
	private Object value;
	private IExportFieldValueConverter fieldValueConverter;

	public FlatFileExportColumn(FlatFileColumn flatFileImportColumn, Object doObject) {
		this.flatFileImportColumn = flatFileImportColumn;
		this.doObject = doObject;
		// A null definition leaves no converter here, so getValue falls back to the standard one.
		fieldValueConverter = (flatFileImportColumn == null) ? null : flatFileImportColumn.getFieldValueConverter();
	}

	@Override
	public IImportColumn getImportColumn() {
		return flatFileImportColumn;
	}

	@Override
	public String getName() {
		return flatFileImportColumn.getName();
	}

	@Override
	public ImportColumnType getColumnType() {
		return flatFileImportColumn.getColumnType();
	}

	@Override
	public void setSourceValue(Object sourceValue) {
		this.sourceValue = sourceValue;
	}

	@Override
	public Object getSourceValue() {
		return sourceValue;
	}

	@Override
	public Object getValue() {
		// Passing null means the column's own converter or the standard default is used.
		return getValue(null);
	}

	@Override
	public Object getFormat() {
		return flatFileImportColumn.getFormat();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getValue(IExportFieldValueConverter customFieldValueConverter) {
		// A cached result wins over any converter passed on later calls; a null result is not
		// cached, so it is converted again each time.
		if (value == null) {
			IExportFieldValueConverter fieldConverter;
			if (customFieldValueConverter != null) {
				fieldConverter = customFieldValueConverter;
			} else {
				if (fieldValueConverter == null) {
					fieldValueConverter = new StandartExportFieldValueConverter();
				}
				fieldConverter = fieldValueConverter;
			}
			value = fieldConverter.convert(this, doObject);
		}
		return value;
	}
}
