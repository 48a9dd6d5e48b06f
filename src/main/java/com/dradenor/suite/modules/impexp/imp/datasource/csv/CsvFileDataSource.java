/*
 * Turns a CSV file whose first line is a header into import records. initInternal must run first.
 * It opens a reader and maps each header position to an import-definition column by label. It then
 * estimates the record count with the configured strategy, closes that reader and calls
 * createDataReader again. parseRecord handles each line: it looks up every field's column by
 * position in that shared map, builds a column per field through createRecordColumn, and appends
 * the dynamic-column hook's result and every virtual column. Subclasses can override
 * getDynamicComplexColumn, createRecordColumn and getImportColumn to change this.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.csv;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.config.CsvImportDefinition;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionUtil;
import com.dradenor.suite.modules.impexp.imp.config.RecordAmountCalculationMode;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportMetaData;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.DataSourceCriticalException;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.DataSourceException;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.StandartRecord;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.TextRecordBasedDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;

public class CsvFileDataSource extends
    TextRecordBasedDataSource<CsvImportDefinition, String[], CsvReaderWrapper> {

  private static Logger log = Log.getLogger(CsvFileDataSource.class);
  /**
   * Maps header positions to definition columns and is built once per file by initInternal. A
   * position whose header was blank or unmatched has no entry, and parseRecord throws when a line
   * has a field there.
   */
  private Map<Integer, IImportColumn> positionToColumnInfoMap;

  @Override
  protected String getRawData(String[] currentLine) {
    // Rebuilds the line text from the parsed fields, so the raw data holds the unquoted, unescaped
    // values joined by the configured separator rather than the exact file text.
    return arrayToLine(currentLine, getImportDefinition().getCsvFieldSeparator());
  }

  /**
   * Parse one CSV line into a record. Each field is mapped to the column resolved from the header
   * at the same position; dynamic and virtual columns are appended afterwards.
   */
  @Override
  protected IRecord parseRecord(final String[] currentLine, final String rawLineData) {
    if (currentLine == null) {
      return null; // EOF
    }
    List<CsvFileColumn> recordColumns = new ArrayList<CsvFileColumn>();
    List<IImportColumn> supportedColumns = getImportDefinition().getFileColumns();

    // loop over all fields in the line
    for (int csvFieldIndex = 0; csvFieldIndex < currentLine.length; csvFieldIndex++) {
      String fieldValue = currentLine[csvFieldIndex];
      // A field at a position missing from the map fails the whole line. With header "a,,b" the
      // blank second name has no entry, so any line carrying a value at index 1 throws; so does a
      // line with more fields than the header.
      IImportColumn importColumn = positionToColumnInfoMap.get(csvFieldIndex);
      if (importColumn == null) {
        throw new DataSourceException(new TranslatableLabel("exception.imp.validation.csv.wrongFieldIndex")
            .setSubstitutor(new SimpleSubstitutor(csvFieldIndex)));
      }
      CsvFileColumn column =
          createRecordColumn(supportedColumns, fieldValue, importColumn, csvFieldIndex);
      // Null means an overriding createRecordColumn took the field without giving it a column of
      // its own, as the dynamic source does.
      if (column != null) {
        recordColumns.add(column);
      }
    }

    // Asked after the field loop so an overriding hook can use values gathered during it.
    CsvFileColumn dynamicColumn = getDynamicComplexColumn(supportedColumns);
    if (dynamicColumn != null) {
      recordColumns.add(dynamicColumn);
    }

    // Virtual columns come after all file columns, in definition order.
    List<CsvFileColumn> virtualColumns = getVirtualColumns(supportedColumns);
    recordColumns.addAll(virtualColumns);

    StandartRecord<CsvFileColumn> record = new StandartRecord<CsvFileColumn>();
    record.setColumns(recordColumns);
    record.setRawData(rawLineData);
    return record;
  }

  /**
   * Column collecting the dynamic fields of the current line; none by default.
   */
  protected CsvFileColumn getDynamicComplexColumn(final List<IImportColumn> importDefinitionColumns) {
    // Returning null makes parseRecord append nothing.
    return null;
  }

  protected CsvFileColumn createRecordColumn(final List<IImportColumn> importDefinitionColumns,
      final String fieldValue, final IImportColumn importColumn, final int csvFieldIndex) {
    // The mapped header column is matched back to the definition's column list by name, and a new
    // column instance receives the raw field text as its source value.
    CsvFileColumn column = (CsvFileColumn) instantiateImportColumn(ImportDefinitionUtil.findColumnByName(
        importColumn, importDefinitionColumns));
    column.setSourceValue(fieldValue);
    return column;
  }

  protected List<CsvFileColumn> getVirtualColumns(final List<IImportColumn> importDefinitionColumns) {
    // Collects each definition column flagged virtual, in list order; no source value is set on
    // them here.
    List<CsvFileColumn> columnsList = new ArrayList<CsvFileColumn>();
    for (IImportColumn column : importDefinitionColumns) {
      if (column.isVirtual()) {
        columnsList.add((CsvFileColumn) instantiateImportColumn(column));
      }
    }
    return columnsList;
  }

  /**
   * Convert array of fields to one line
   * 
   * @param array
   * @param separator
   * @return concatenated string
   */
  private static String arrayToLine(final String[] array, final char separator) {
    if (array == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    boolean firstValueAdded = false;
    for (String field : array) {
      if (firstValueAdded) {
        sb.append(separator);
      }
      sb.append(field);
      firstValueAdded = true;
    }
    return sb.toString();
  }

  @Override
  public void initInternal() {
    try {
      // The reader opened here is used only for the header and the count.
      CsvReaderWrapper csvReaderWrapper = createDataReader();
      String[] headerLine = csvReaderWrapper.getHeaderLine();

      // A file with no lines at all yields a null header and is rejected as critical.
      if (headerLine == null) {
        throw new DataSourceCriticalException(new TranslatableLabel(
            "CSV file should contain header line.", false));
      }
      // init map once per file
      positionToColumnInfoMap = resolveColumnsInfoCsvHeader(headerLine);

      // Counting advances this reader past data lines, so it is closed afterwards and
      // createDataReader is called again.
      long estimatedRecordNumber = calculateRecordsAmount(csvReaderWrapper, getMetaData(),
          getImportDefinition().getRecordAmountCalculationMode(), getFileSource().getFileSize());
      setEstimatedRecordsAmount(estimatedRecordNumber);

      csvReaderWrapper.close();
      // The reader returned here is not kept by this method.
      createDataReader();
    }
    catch (IOException e) {
      throw new DataSourceCriticalException(
          new TranslatableLabel("Can't init CSV data source  file", false), e);
    }
  }

  @Override
  protected CsvReaderWrapper createDataReaderInternal() throws IOException {
    InputStream fileContent = getFileContent();
    return new CsvReaderWrapper(fileContent, getMetaData().getEncoding(), getImportDefinition()
        .getCsvFieldSeparator(), true);
  }

  /**
   * Resolve column position (index in csv file) to {@link IImportColumn}
   * 
   * @param csvFirstLine - 1st line from csv file
   * @return Map with key is column index in csv and value is {@link IImportColumn}
   */
  protected Map<Integer, IImportColumn> resolveColumnsInfoCsvHeader(final String[] csvFirstLine) {
    // Blank header names are skipped without a log, and names that match no label are logged and
    // left out. A header name that appears twice maps both positions to the same definition
    // column.
    Map<Integer, IImportColumn> columnsInFile = new HashMap<Integer, IImportColumn>();
    List<IImportColumn> supportedColumns = getImportDefinition().getFileColumns();
    for (int i = 0; i < csvFirstLine.length; i++) {
      String fieldNameFromFile = csvFirstLine[i];
      if (StringUtils.isNotBlank(fieldNameFromFile)) {
        IImportColumn columnFromImpDefinition = getImportColumn(supportedColumns, fieldNameFromFile, i);
        if (columnFromImpDefinition != null) {
          columnsInFile.put(i, columnFromImpDefinition);
        } else {
          log.warn("Can't find definition for column: '" + fieldNameFromFile + "'");
        }
      }
    }
    return columnsInFile;
  }

  /**
   * Finds the supported column whose label equals the header field name.
   */
  protected IImportColumn getImportColumn(final List<IImportColumn> supportedColumns,
      final String fieldNameFromFile, final int columnIndex) {
    // Matches labels exactly and case-sensitively, and the first match in list order wins. Columns
    // with blank labels never match, and null is returned when nothing matches. columnIndex is
    // unused here, but an override can decide by position.
    IImportColumn columnFromImpDefinition = (IImportColumn) CollectionUtils.find(supportedColumns, new Predicate() {

      @Override
      public boolean evaluate(Object object) {
        IImportColumn importColumn = (IImportColumn) object;
        if (StringUtils.isNotBlank(importColumn.getLabel())) {
          return fieldNameFromFile.equals(importColumn.getLabel());
        }
        return false;
      }
    });

    return columnFromImpDefinition;
  }

  private long calculateRecordsAmount(final CsvReaderWrapper csvReaderWrapper,
      final IImportMetaData metaData,
      final RecordAmountCalculationMode recordAmountCalculationMode, final Long fileSize)
      throws IOException {
    long csvFileRecordsAmount;

    switch (recordAmountCalculationMode) {
    case ESTIMATED_ON_FIRST_LINE:
      csvFileRecordsAmount =
          getRecordsAmountUsingEstimatedOnFirstLineStrategy(csvReaderWrapper, metaData
              .getEncoding(), fileSize);
      break;
    case READ_ALL_LINES:
      csvFileRecordsAmount = getRecordsAmountUsingReadAllLinesStrategy(csvReaderWrapper);
      break;
    // Reached for any mode other than the two handled above.
    default:
      throw new NotImplementedException("Unknown records amount calculation mode - '"
          + recordAmountCalculationMode + "'");
    }

    return csvFileRecordsAmount;
  }

  private long getRecordsAmountUsingEstimatedOnFirstLineStrategy(
      final CsvReaderWrapper csvReaderWrapper, final String encoding, final long fileSize)
      throws IOException {
    // The header was consumed when the wrapper was built, so this reads the first data line as the
    // sample.
    String[] record = csvReaderWrapper.readLine();
    if (record == null || record.length == 0) {
      throw new DataSourceCriticalException(new TranslatableLabel(
          "Can't calculate records amount in csv file. First line is empty", false));
    }

    // Sizes count only encoded field text, not separators, quotes or line breaks.
    long recordLengthInBytes = getArraySizeInBytes(record, encoding);
    long headerLineSizeInBytes = getArraySizeInBytes(csvReaderWrapper.getHeaderLine(), encoding);
    // A line of only empty fields, such as ",,", measures zero bytes and would make the division
    // below divide by zero.
    if (recordLengthInBytes == 0) {
      throw new DataSourceCriticalException(new TranslatableLabel(
          "Can't calculate records amount in csv file. Size of the first line is zero", false));
    }

    // Example: a 10000-byte file with a 100-byte header and a 99-byte sample line gives 1 + 9900 /
    // 99 = 101. The division truncates.
    return 1 + (fileSize - headerLineSizeInBytes) / recordLengthInBytes;
  }

  private long getArraySizeInBytes(final String[] record, final String encoding)
      throws UnsupportedEncodingException {
    // A null array gives 0 and empty fields add nothing. An unknown encoding name raises
    // UnsupportedEncodingException.
    long recordLengthInBytes = 0;

    if (record != null) {
      for (String field : record) {
        if (StringUtils.isNotEmpty(field)) {
          byte[] bytes = field.getBytes(encoding);
          if (bytes != null) {
            recordLengthInBytes += bytes.length;
          }
        }
      }
    }
    return recordLengthInBytes;
  }

  private long getRecordsAmountUsingReadAllLinesStrategy(final CsvReaderWrapper csvReaderWrapper)
      throws IOException {
    long estimatedRecordsAmount = 0;
    // Only non-null reads are counted. The read that reaches the end returns null and sets eof,
    // which ends the loop, so a file with only a header gives 0.
    while (!csvReaderWrapper.isEof()) {
      if (csvReaderWrapper.readLine() != null) {
        estimatedRecordsAmount++;
      }
    }
    return estimatedRecordsAmount;
  }
}
