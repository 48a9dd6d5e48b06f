/*
 * Writes each export record as one fixed-width text line into the base class's temporary file.
 * writeRecordToFile converts each column's value, using the mapping's custom converter if any. It
 * orders the values by start position, cuts or pads each to its length, and fills gaps with
 * spaces. The line ends with the platform line separator. init resets the record counter and the
 * cached record length.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.context.IExportContext;
import com.dradenor.suite.modules.impexp.exp.datadestination.IExportFieldValueConverter;
import com.dradenor.suite.modules.impexp.imp.config.ColumnToFieldInfo;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.config.IExportRecordsAmountResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.FlatFileColumn;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

public class FlatFileDataDestination extends BaseDataDestination {

	private Logger log = Log.getLogger(FlatFileDataDestination.class);

	/**
	 * Cached total width; 0 means not yet computed.
	 */
	private int calculatedRecordLen;

	/**
	 * Platform-dependent, so line endings follow the system the export runs on.
	 */
	public final static String NEWLINE = System.getProperty("line.separator");

	@Override
	public void init() {
		resetProperties();
	}

	/**
	 * Reset all properties
	 */
	public void resetProperties() {
		setCurrentRecordNumber(0L);
		this.calculatedRecordLen = 0;
	}

	@Override
	public Long getEstimatedRecordNumber(IExportContext expCtx) {
		// resolve estimated records amount
		DomainEntityInfo domainEntityInfo = getDomainEntityInfo();
		// Uses the first domain entity's resolver and class, so both must be configured there.
		IExportRecordsAmountResolver exportRecordsAmountResolver = domainEntityInfo.getExportRecordsAmountResolver();
		Class doClass = domainEntityInfo.getDoClass();
		return exportRecordsAmountResolver.getEstimatedRecordsAmount(expCtx, doClass);
	}

	@Override
	protected IExportColumn createExportColumn(IImportColumn column, Object doObject){
		// The cast requires every column of the definition to be a FlatFileColumn.
		return new FlatFileExportColumn((FlatFileColumn) column, doObject);
	}

	/**
	 * Calculates lenght of one record
	 * 
	 * @param record
	 */
	public int calculateRecordLenght(IExportRecord record) {
		// Computed from the first record passed in and cached until resetProperties; e.g. columns
		// spanning 0–5 and 5–12 give 5 + 7 = 12. A total of 0 is treated as not computed and is
		// summed again on each call.
		if (calculatedRecordLen == 0) {
			List<IExportColumn> columns = record.getColumns();
			for (IExportColumn column : columns) {
				FlatFileColumn flatColumn = (FlatFileColumn) (column).getImportColumn();
				calculatedRecordLen += (flatColumn.getEnd() - flatColumn.getStart());
			}
		}
		return calculatedRecordLen;
	}

	@Override
	protected void writeRecordToFile(IExportRecord record) {
		DomainEntityInfo domainEntityInfo = getDomainEntityInfo();
		Map<IImportColumn, ColumnToFieldInfo> columnToFieldMap = domainEntityInfo.getColumnToFieldMap();
		// Ordering by start lays columns out left to right whatever the definition order; two
		// columns with equal start count as one key, so the later value replaces the earlier one.
		Map<FlatFileColumn, String> stringsToWrite = new TreeMap<FlatFileColumn, String>(new Comparator<FlatFileColumn>() {
			@Override
			public int compare(FlatFileColumn o1, FlatFileColumn o2) {
				return Integer.valueOf(o1.getStart()).compareTo(o2.getStart());
			}
		});

		List<IExportColumn> columns = record.getColumns();
		for (IExportColumn column : columns) {
			ColumnToFieldInfo columnToFieldInfo = columnToFieldMap.get((column).getImportColumn());
			IExportFieldValueConverter customFieldValueConverter = columnToFieldInfo.getCustomFieldValueConverter();
			// The mapping's converter, if present, overrides the column's own when the record
			// computes the value.
			Object columnValue = record.getColumnValue(column, customFieldValueConverter);
			// A null converted value becomes an empty field, which padding then fills with spaces.
			String columnValueSt = (columnValue == null) ? "" : columnValue.toString();
			stringsToWrite.put((FlatFileColumn) (column).getImportColumn(), columnValueSt);
		}

		StringBuilder sb = new StringBuilder();
		for (Map.Entry<FlatFileColumn, String> flatFileColumnStringEntry : stringsToWrite.entrySet()) {
			FlatFileColumn flatCol = flatFileColumnStringEntry.getKey();
			String value = flatFileColumnStringEntry.getValue();
			value = (value == null) ? "" : value;
			int size = flatCol.getLength();
			// Truncating then padding makes each field exactly getLength characters: "abcd" in a
			// length-3 column becomes "abc", and "xy" in a length-4 column becomes "xy  ".
			value = StringUtils.left(value, size);
			value = StringUtils.rightPad(value, size);
//			concatenation data of length's columns into one StringBuilder
			if (sb.length() < flatCol.getStart()) {
				sb.append(StringUtils.rightPad("", flatCol.getStart() - sb.length()));
			}
			sb.append(value);
		}
		writeToFile(sb.toString() + NEWLINE);
	}

	@Override
	protected void writeToFile(Object objToWrite) {
		try {
			// The cast means header data and record lines must both be Strings for this
			// destination.
			getWriter().write((String) objToWrite);
		} catch (IOException e) {
			throw new DataDestinationCriticalException(new TranslatableLabel("exception.exp.write.tmp.file"), e);
		}
	}

}
