/*
 * Plain export record holding the list of export columns and the source domain object, filled by
 * BaseDataDestination.createRecordToWrite. Column values are not stored here. getColumnValue finds
 * the matching column in this record and asks it for its converted value.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.datadestination.IExportFieldValueConverter;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionUtil;

import java.util.ArrayList;
import java.util.List;

public class StandartExportRecord implements IExportRecord {

	private static Logger log = Log.getLogger(StandartExportRecord.class);

	private List<IExportColumn> columns = new ArrayList<IExportColumn>();
	private Object recordObject;

	@Override
	public List<IExportColumn> getColumns() {
		return columns;
	}

	/**
	 * @param columns the columns to set
	 */
	public void setColumns(List<IExportColumn> columns) {
		this.columns = columns;
	}

	/**
	 * @return the recordObject
	 */
	@Override
	public Object getRecordObject() {
		return recordObject;
	}

	/**
	 * @param recordObject the recordObject to set
	 */
	public void setRecordObject(Object recordObject) {
		this.recordObject = recordObject;
	}

	@Override
	public Object getColumnValue(IExportColumn column, IExportFieldValueConverter customFieldValueConverter) {
		// The lookup goes through ImportDefinitionUtil.findColumnInRecordByName against this
		// record rather than using the passed column directly; no match yields null, which the
		// flat-file destination writes as an empty field.
		IExportColumn fileColumn = ImportDefinitionUtil.findColumnInRecordByName(column, this);
		return ((fileColumn != null) ? fileColumn.getValue(customFieldValueConverter) : null);
	}

}
