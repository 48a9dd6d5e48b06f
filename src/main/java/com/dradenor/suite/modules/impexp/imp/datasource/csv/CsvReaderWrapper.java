/*
 * Reads a CSV stream line by line through opencsv and can take the first line as a header in the
 * constructor. It tracks end of file and strips a leading UTF-8 byte order mark from the first
 * field of the first line read. It returns copies of its arrays, so callers cannot change its
 * state.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.csv;

import au.com.bytecode.opencsv.CSVReader;

import com.dradenor.suite.modules.impexp.imp.datasource.ITextDataReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class CsvReaderWrapper implements ITextDataReader<String[]> {

  private CSVReader csvReader;
  private boolean eof;
  private long lineCounter;
  // current line
  private String[] currentLine;
  // first line from csv file which is treated as header
  private String[] headerLine;
  private String encoding;

  public static final String UTF8 = "UTF8";
  public static final String UTF_8 = "UTF-8";
  public static final String UTF8_BOM = "\uFEFF";

  public CsvReaderWrapper(InputStream inputStream, String encoding, char fieldSeparator,
      boolean readHeaderLine) throws IOException {
    init(inputStream, encoding, fieldSeparator, readHeaderLine);
  }

  private void init(InputStream inputStream, String encoding, char fieldSeparator,
      boolean readHeaderLine) throws IOException {
    // Quote is the double quote and escape is the backslash. No lines are skipped, quotes are not
    // strict, and leading whitespace in fields is ignored.
    csvReader =
        new CSVReader(new InputStreamReader(inputStream, encoding), fieldSeparator, '"', '\\', 0,
            false, true);
    eof = false;
    lineCounter = 0;
    currentLine = null;
    headerLine = null;
    this.encoding = encoding;
    if (readHeaderLine) {
      readHeader();
    }
  }

  private void readHeader() throws IOException {
    // Taking the header also clears currentLine, so getCurrentLine gives null until the first data
    // read.
    headerLine = readLine();
    currentLine = null;
  }

  @Override
  public void close() throws IOException {
    if (csvReader != null) {
      csvReader.close();
    }
  }

  @Override
  public boolean isEof() {
    return eof;
  }

  public String[] getHeaderLine() throws IOException {
    return (String[]) ArrayUtils.clone(headerLine);
  }

  @Override
  public String[] getCurrentLine() {
    return (String[]) ArrayUtils.clone(currentLine);
  }

  @Override
  public String[] readLine(String encoding) throws IOException {
    return readLine();
  }

  @Override
  public String[] readLine() throws IOException {
    // Once eof is set, every call returns null without touching the reader.
    currentLine = null;
    if (!eof) {
      currentLine = csvReader.readNext();
      if (currentLine == null) {
        eof = true;
      }
      // The counter also advances on the end-of-file read. Only the very first read, which is the
      // header when one is taken, can lose the mark; a first field starting with it loses that one
      // character.
      if (lineCounter++ == 0) { // if 1st line in CSV file
        removeUtf8Bom(currentLine, encoding);
      }
    }

    return (String[]) ArrayUtils.clone(currentLine);
  }

  private static void removeUtf8Bom(String[] csvLine, String encoding) {
    if (csvLine != null && csvLine.length > 0 && isUtf8EncodingUsed(encoding)) {
      String s = csvLine[0];

      if (StringUtils.isNotBlank(s) && s.startsWith(UTF8_BOM)) {
        csvLine[0] = s.substring(1);
      }
    }
  }

  private static boolean isUtf8EncodingUsed(String encoding) {
    // Matches only "UTF8" or "UTF-8", in any letter case; a name such as "UTF-16" never triggers
    // mark removal.
    if (StringUtils.isNotEmpty(encoding)
        && (encoding.equalsIgnoreCase(UTF8) || encoding.equalsIgnoreCase(UTF_8))) {
      return true;
    }

    return false;
  }
}
