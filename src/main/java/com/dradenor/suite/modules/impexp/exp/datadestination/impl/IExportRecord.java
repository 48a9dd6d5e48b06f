/*
 * Contract for one exported row: its columns, the domain object it came from, and a column's value
 * converted with an optional custom converter.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination.impl;

import com.dradenor.suite.modules.impexp.exp.datadestination.IExportFieldValueConverter;

import java.util.List;

public interface IExportRecord {

	public List<IExportColumn> getColumns();

	/**
	 * Returns column value (converted to type)
	 *
	 * @param column
	 */
	public Object getColumnValue(IExportColumn column, IExportFieldValueConverter customFieldValueConverter);

	public Object getRecordObject();
}
