/*
 * Reads text lines byte by byte from an input stream while counting bytes, so callers can turn
 * line positions into byte offsets. readLine ends a line at LF, drops every CR, and decodes the
 * collected bytes with the given charset or the platform default. The counters give total bytes
 * consumed, bytes before the current line, and data bytes of the current line.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.modules.impexp.imp.datasource.ITextDataReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOStreamWrapper implements ITextDataReader<String> {

	private InputStream inputStream;
	private long allBytesRead;
	// bytes read before the current line
	private long allBytesReadOld;
	/**
	 * Bytes of the current line other than CR and LF; 0 marks an empty line.
	 */
	private long curDataBytesRead;
	private boolean eof;
	private long lineCounter;
	private String line;
	
	public IOStreamWrapper(InputStream inputStream) {
		init(inputStream);
	}

	private void init(InputStream inputStream) {
		this.inputStream = inputStream;
		allBytesRead = 0L;
		allBytesReadOld = 0L;
		curDataBytesRead = 0L;
		eof = false;
		lineCounter = 0L;
		line = null;
	}

	@Override
	public void close() throws IOException {
		if (inputStream != null) {
			inputStream.close();
		}
	}

	/**
	 * Swaps the stream and resets every counter and the EOF flag, without closing the old stream.
	 */
	public void setInputStream(InputStream inputStream) {
		init(inputStream);		
	}
	
	@Override
	public String readLine() throws IOException {
		return readLine(null);
	}

	@Override
	public String readLine(String encoding) throws IOException {
		// Saves the running total first, so getAllBytesReadOld points at the start of the line
		// about to be read.
		allBytesReadOld = allBytesRead;
		curDataBytesRead = 0L;
		line = null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		int c = -1;
		boolean eol = false;

		while (!eol) {
			switch (c = inputStream.read()) {
			case -1:
				eol = true;
				eof = true;
				break;
			// CR bytes are counted but never kept, wherever they occur in the line.
			case 13: // CR
					allBytesRead++;
				break;
			case 10: // LF
				allBytesRead++;
				eol = true;
				break;
			default:
				allBytesRead++;
				curDataBytesRead++;
				stream.write(c);		        
		        
				break;
			}
		}

		// Null only at end of file with nothing collected. A last line without LF is still
		// returned, and a line of only CR and LF gives an empty string.
		if (c == -1 && stream.size() == 0) {
			line = null;
		} else {
			line = encoding == null ? stream.toString() : stream.toString(encoding);	        
		}
		lineCounter++;
		return line;
	}

	public long getAllBytesRead() {
		return allBytesRead;
	}
	
	public long getAllBytesReadOld() {
		return allBytesReadOld;
	}
	
	@Override
	public String getCurrentLine() {
		return this.line;
	}

	public long skipBytes(long number) throws IOException {
		// Sets the total to the count that skip reports rather than adding to it, so it matches
		// the stream position only when called before any read. skip may skip fewer bytes than
		// asked.
		allBytesRead = inputStream.skip(number);
		return allBytesRead;
	}

	public long getCurDataBytesRead() {
		return curDataBytesRead;
	}

	public void setCurDataBytesRead(long curDataBytesRead) {
		this.curDataBytesRead = curDataBytesRead;
	}

	@Override
	public boolean isEof() {
		return eof;
	}
}
