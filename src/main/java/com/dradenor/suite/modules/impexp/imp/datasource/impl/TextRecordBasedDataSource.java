package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.impexp.imp.datasource.ITextDataReader;

import java.io.IOException;

import org.apache.commons.lang.reflect.ConstructorUtils;

/**
 * Base class for all data sources where a source file data could be parsed line by line.
 */
public abstract class TextRecordBasedDataSource<ImpDefinition extends ImportDefinition, ReaderOutputData, DataReader extends ITextDataReader<ReaderOutputData>> extends FileSourceBasedDataSource<ImpDefinition> {

  private static Logger log = Log.getLogger(TextRecordBasedDataSource.class);

  private DataReader dataReader;
  /**
   * Starts at -1 so the first readLine makes it 0; it holds the zero-based index of the current
   * record.
   */
  private long recordCounter = -1;
  private long estimatedRecordsAmount = 0L;


  @Override
  public boolean isEndOfSource() {
    // End only when the reader is at EOF and no line is buffered, so the last line read is still
    // served.
    if (dataReader.isEof() && dataReader.getCurrentLine() == null) {
      return true;
    }
    return false;
  }

  @Override
  public long getCurrentPosition() {
    return recordCounter;
  }

  @Override
  public void moveToRecordNumber(long recordNumber) {
    if (recordCounter <= recordNumber && recordNumber >= 0) {
      // read every line in a loop until the requested record is reached
      while (recordNumber != recordCounter) {

        // Checked before each read so a short file cannot loop forever.
        if (isEndOfSource()) {
          return;
        }

        getNextRecord();
      }
    } else {
      // Going backwards would need the reader reopened, which this method does not do.
      throw new DataSourceException(new TranslatableLabel("Can't move to a record when recordCounter > recordNumber or recordNumber < 0", false));
    }
  }

  @Override
  public IRecord getRecordAtCurrentPosition() {
    // Re-reads the buffered line without advancing the counter; before the first read this gives
    // the reader's initial current line.
    return getRecord(false);
  }

  @Override
  public Long getEstimatedRecordsAmount() {
    return estimatedRecordsAmount;
  }

  @Override
  public IRecord getNextRecord() {
    return getRecord(true);
  }

  /**
   * Returns IRecord object for currently read line of data.
   */
  protected IRecord getRecord(boolean isNewRecordNeeded) {
    if (isEndOfSource()) {
      return null;
    }

    ReaderOutputData fileRecord = resolveRecord(isNewRecordNeeded);
    String rawData = getRawData(fileRecord);

    return parseRecord(fileRecord, rawData);
  }

  /**
   * Returns ReaderOutputData extracted from a raw data source.
   */
  protected ReaderOutputData resolveRecord(boolean isNewRecordNeeded) {
    // Read line from file
    if (isNewRecordNeeded) {
      // read only if a new record is needed
      try {
        // Assumes the metadata is set. The reader handles a null encoding in its own way.
        dataReader.readLine(getMetaData().getEncoding());
      } catch (IOException e) {
        throw new DataSourceCriticalException(new TranslatableLabel("exception.imp.reading.file"), e);
      }
      // Incremented only after a successful read, so an IOException leaves the position unchanged.
      recordCounter += 1;
    }

    return dataReader.getCurrentLine();
  }

  /**
   * Custom implementation.
   *
   * @return      {@link IRecord} object resolved using raw data line.
   */
  protected abstract IRecord parseRecord(ReaderOutputData fileRecord, String rawData);

  protected abstract String getRawData(ReaderOutputData fileRecord);

  @Override
  public void release() {
    // The superclass is released first. A failure closing the reader is logged rather than thrown,
    // so release never fails because of it.
    super.release();
    if (dataReader != null) {
      try {
        dataReader.close();
      } catch (Exception e) {
        log.error("Unable to close file", e);
      }
    }
  }

  /**
   * Gets a text data reader.
   */
  public DataReader getDataReader() {
    return dataReader;
  }

  public void setEstimatedRecordsAmount(long estimatedRecordsAmount) {
    this.estimatedRecordsAmount = estimatedRecordsAmount;
  }

  /**
   * Keeps the new reader so that later reads and release use it, replacing any earlier one without
   * closing it.
   */
  protected DataReader createDataReader() throws IOException {
    dataReader = createDataReaderInternal();

    return dataReader;
  }

  /**
   * Creates a new instance for a data reader.
   */
  protected abstract DataReader createDataReaderInternal() throws IOException;

  /**
   * Creates a new column instance for the specified column configuration.
   */
  protected IImportColumn instantiateImportColumn(IImportColumn column) {
    if (column == null) {
      throw new IllegalArgumentException("Column cant be null");
    }

    try {
      // The column's class must have a public constructor taking exactly its own class; otherwise
      // this fails with DataSourceCriticalException.
      return (IImportColumn) ConstructorUtils.invokeExactConstructor(column.getClass(), column);
    } catch (Exception e) {
      throw new DataSourceCriticalException(new TranslatableLabel("Cant create column using copy constructor", false), e);
    }
  }
}
