package com.dradenor.suite.modules.impexp.exp.datadestination.impl;

import com.dradenor.suite.modules.impexp.exp.datadestination.IExportFieldValueConverter;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.ImportColumnType;

/**
 * One column of an export record: it links the configured import column to the value read from the
 * domain object.
 */
public interface IExportColumn {

	/**
	 * Returns corresponding import column from configuration
	 *
	 * @return <IImportColumn>
	 */
	public IImportColumn getImportColumn();

	/**
	 * Returns name of column
	 */
	public String getName();

	/**
	 * Returns column type
	 *
	 * @return <ImportColumnType>
	 */
	public ImportColumnType getColumnType();

	/**
	 * Raw property value read from the object before any conversion.
	 */
	public Object getSourceValue();
	public void setSourceValue(Object sourceValue);

	/**
	 * Returns column value (converted to type)
	 */
	public Object getValue();

	/**
	 * Returns column value (converted to type)
	 */
	public Object getValue(IExportFieldValueConverter customFieldValueConverter);

	/**
	 * Format taken from the underlying import column configuration.
	 */
	public Object getFormat();
}
