/*
 * Reads fixed-width text records for an import, where each configured column occupies a character
 * range of every line. initInternal must run before records are parsed. It opens a reader past the
 * header offset and reads the first line to choose the expected record length and the set of
 * columns actually present. It then shifts column positions to close the gaps left by absent
 * columns, estimates the record count, and reopens the reader so parsing starts again at the first
 * data line. parseRecord checks each line against that length and cuts column values out by their
 * shifted start and end.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionUtil;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class FlatFileDataSource extends
		TextRecordBasedDataSource<ImportDefinition, String, IOStreamWrapper> {
	private Logger log = Log.getLogger(FlatFileDataSource.class);

	/**
	 * Character length that every data line must have, set by initInternal. It stays 0 when there
	 * is no first data line and no column labels, in which case parseRecord rejects any non-empty
	 * line.
	 */
	private int expectedRecordLength;

	@Override
	protected String getRawData(String currentLine) {
		return currentLine;
	}

	@Override
	protected IRecord parseRecord(String currentLine, String rawLineData) {
		// A null line is passed through as a null record rather than treated as an error.
		if (currentLine == null) {
			return null;
		}

		// Check the record length
		if (currentLine.length() != expectedRecordLength) {
			log.debug("Invalid line length, expected ["
					+ expectedRecordLength + "], found ["
					+ currentLine.length() + "]");
			// Lines both shorter and longer than expectedRecordLength are rejected, so one stray
			// character fails the whole line.
			throw new DataSourceException(
					new TranslatableLabel(
							"exception.imp.validation.line.length"));
		}

		// Copy the columns of the import definition
		List columns = ImportDefinitionUtil
				.copyDefinitionColumns(getImportDefinition().getFileColumns());

		// Retrieve the value for each column
		for (Object columnObject : columns) {
			// The cast assumes every configured column of this definition is a FlatFileColumn; any
			// other type fails with ClassCastException.
			FlatFileColumn column = (FlatFileColumn) columnObject;
			// Only columns marked from-file by calculateRealColumnPositions are cut from the line;
			// the rest keep whatever value the copied column already holds.
			if (column.isFromFile()) {
				try {
					// Start is inclusive and end exclusive, so a column with start 10 and end 20
					// takes characters 10 to 19. A range past the line end raises the same length
					// error as above.
					String columnValue = currentLine.substring(column
							.getStart(), column.getEnd());
					column.setSourceValue(columnValue);
				} catch (StringIndexOutOfBoundsException e) {
					throw new DataSourceException(
							new TranslatableLabel(
									"exception.imp.validation.line.length"), e);
				}
			}
		}

		// The record carries both the per-record column copies and the untouched raw line from
		// getRawData.
		StandartRecord<FlatFileColumn> record = new StandartRecord<FlatFileColumn>();
		record.setColumns(columns);
		record.setRawData(rawLineData);
		return record;
	}

	@Override
	protected IOStreamWrapper createDataReaderInternal() throws IOException {
		// Open the raw data and skip the meta data part
		InputStream inputStream = getFileContent();
		IOStreamWrapper dataReader = new IOStreamWrapper(inputStream);
		// Skips the header bytes measured by the meta data resolver, so the first readLine returns
		// the first data line. The wrapper's byte count then starts from the skipped amount.
		dataReader.skipBytes(getMetaData().getDataOffset());
		return dataReader;
	}

	@Override
	public void initInternal() {
		try {
			// data source initialization
			super.createDataReader();

			IOStreamWrapper dataReader = getDataReader();
			// read the very first line to consider line length
			dataReader.readLine(getMetaData().getEncoding());
			// No data line gives a length of 0, which later blocks the record estimate.
			int firstLineLength = (dataReader.getCurrentLine() == null) ? 0
					: dataReader.getCurrentLine().length();

			List<IImportColumn> configuredColumns = getImportDefinition()
					.getFileColumns();

			// The extra length counts every non-virtual column, optional ones included; the
			// standard length leaves the optional ones out.
			int extraLineLength = getRecordLength(configuredColumns, false);
			int standardLineLength = getRecordLength(configuredColumns, true);

			List<String> actualColumnNames = new LinkedList<String>();
			// Without header labels, the first line's length decides whether optional columns are
			// present. For example, with required widths totalling 40 and one optional column of
			// 10, a 50-character line selects the extra layout, while a 40- or 45-character line
			// selects the standard one.
			if (getMetaData().getColumnLabels() == null
					|| getMetaData().getColumnLabels().size() == 0) {
				if (dataReader.getCurrentLine() != null) { // if the line is not
					// null
					if (firstLineLength == standardLineLength) {
						expectedRecordLength = standardLineLength;
						actualColumnNames = getRecordColumnNames(
								configuredColumns, true);
						log.info("firstLineLength == standardLineLength == "
								+ standardLineLength);
					} else if (firstLineLength == extraLineLength) {
						expectedRecordLength = extraLineLength;
						actualColumnNames = getRecordColumnNames(
								configuredColumns, false);
						log.info("firstLineLength == extraLineLength == "
								+ extraLineLength);
					} else {
						expectedRecordLength = standardLineLength;
						actualColumnNames = getRecordColumnNames(
								configuredColumns, true);
						log
								.info(String
										.format(
												"Can't calculate expected line length from an import file. First line length = %s while expected values are %s or %s. Will use standard lenght by default (%s).",
												firstLineLength,
												standardLineLength,
												extraLineLength,
												standardLineLength));
					}
				}
			} else {
				// With labels, only columns whose label appears in the header line count toward
				// the length and the present names, whatever their virtual or optional flags.
				expectedRecordLength = getRecordLength(configuredColumns,
						getMetaData().getColumnLabels());
				actualColumnNames = getRecordColumnNames(configuredColumns,
						getMetaData().getColumnLabels());
			}

			// Shifts the configured columns in place so their positions match the narrower line.
			// This must happen before parsing, because parseRecord later copies the definition's
			// columns.
			calculateRealColumnPositions(configuredColumns, actualColumnNames);
			if (firstLineLength != 0 && expectedRecordLength != 0) {
				// Record estimate is 1 plus data bytes divided by record length. For example, a
				// 1000-byte file with a 100-byte header and 88-character records gives 1 + 900 /
				// 88 = 11. Line terminators and multi-byte characters are not accounted for, so it
				// is only approximate.
				setEstimatedRecordsAmount(1L + (getFileSource().getFileSize() - getMetaData()
						.getDataOffset()) / expectedRecordLength);
			} else {
				log.warn("Line length in importing file can't be estimated.");
			}
			// The probe consumed the first line, so the reader is closed and recreated to start
			// again at the data offset.
			dataReader.close();

			// re-initialize self
			super.createDataReader();
		} catch (IOException e) {
			// Any read failure during setup is wrapped as a critical data source error.
			throw new DataSourceCriticalException(new TranslatableLabel(
					"Can't initialize flat file data source", false), e);
		}
	}

	/**
	 * Sums the width (end minus start) of each header column whose label is listed. A label listed
	 * twice adds its column's width twice, and columns with no matching label add nothing.
	 */
	public int getRecordLength(List<IImportColumn> header,
			List<String> columnLabels) {
		int recordLength = 0;
		for (IImportColumn col : header) {
			FlatFileColumn flatFileCol = (FlatFileColumn) col;
			for (String label : columnLabels) {
				if (label.equals(flatFileCol.getLabel())) {
					recordLength += flatFileCol.getEnd()
							- flatFileCol.getStart();
				}
			}
		}
		return recordLength;
	}

	/**
	 * Sums the widths of non-virtual columns, also skipping optional ones when ignoreOptional is
	 * true. It uses the same filter as getRecordColumnNames(header, boolean), so the length and
	 * the names agree.
	 */
	public int getRecordLength(List<IImportColumn> header,
			boolean ignoreOptional) {
		int recordLength = 0;
		for (IImportColumn col : header) {
			FlatFileColumn flatFileCol = (FlatFileColumn) col;
			if (!flatFileCol.isVirtual()
					&& (!ignoreOptional || !flatFileCol.isOptional())) {
				recordLength += flatFileCol.getEnd() - flatFileCol.getStart();
			}
		}
		return recordLength;
	}

	/**
	 * Calculates names of those columns which are actually presented in the
	 * file row according to the column labels from the given
	 * <code>lineColumnLabels</code>
	 * 
	 * @param header
	 *            header columns which are presented in the import definition
	 * @param lineColumnLabels
	 *            columns labels text input which describe actual columns labels
	 *            which are presented in the file row.
	 * @return {@link LinkedList} of column names
	 */
	public LinkedList<String> getRecordColumnNames(List<IImportColumn> header,
			List<String> lineColumnLabels) {
		LinkedList<String> columnNames = new LinkedList<String>();
		// Keeps header order and adds each column at most once: the labelled continue moves on
		// after the first matching label, unlike getRecordLength, which counts every match.
		rowLoop: for (IImportColumn col : header) {
			FlatFileColumn flatFileCol = (FlatFileColumn) col;
			for (String label : lineColumnLabels) {
				if (label.equals(flatFileCol.getLabel())) {
					columnNames.add(flatFileCol.getName());
					continue rowLoop;
				}
			}
		}
		return columnNames;
	}

	public LinkedList<String> getRecordColumnNames(List<IImportColumn> header,
			boolean ignoreOptional) {
		LinkedList<String> columnNames = new LinkedList<String>();
		for (IImportColumn col : header) {
			FlatFileColumn flatFileCol = (FlatFileColumn) col;
			if (!flatFileCol.isVirtual()
					&& (!ignoreOptional || !flatFileCol.isOptional())) {
				columnNames.add(flatFileCol.getName());
			}
		}
		return columnNames;
	}

	/**
	 * Walks the columns in definition order, keeping the total width of absent columns seen so far
	 * and moving each present column left by that total. For example, A 0-10, B 10-20 absent and C
	 * 20-30 turns C into 10-20. Any column whose name is not listed, virtual ones included, adds
	 * to the shift, and only present columns are marked from-file. Positions change in place, so a
	 * second call shifts them again.
	 */
	public void calculateRealColumnPositions(List<IImportColumn> header,
			List<String> columnNames) {
		// Total width of the preceding columns which are missing in the file
		int difference = 0;
		// Iterate through the columns
		for (IImportColumn col : header) {
			boolean isColumInFile = false;
			FlatFileColumn flatFileCol = (FlatFileColumn) col;

			// Check if the column is in the file or not
			for (String columnName : columnNames) {
				if (columnName.equals(flatFileCol.getName())) {
					isColumInFile = true;
					break;
				}
			}

			// If the column is in the file, then calculate the position
			if (isColumInFile) {
				flatFileCol.setFromFile(true);
				flatFileCol.setStart(flatFileCol.getStart() - difference);
				flatFileCol.setEnd(flatFileCol.getEnd() - difference);
			} else {
				difference += (flatFileCol.getEnd() - flatFileCol.getStart());
			}

		}
	}

}
