/*
 * Mutable settings for an export destination: the text encoding, plus flags for writing a byte
 * order mark and a header row, both off unless set.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination;

public class ExportDataDestinationConfiguration {

	/**
	 * Has no default and stays null until set.
	 */
	private String encoding;

	private boolean writeBomSignature = false;

	private boolean writeHeaders = false;



	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public boolean isWriteBomSignature()
	{
		return writeBomSignature;
	}

	public void setWriteBomSignature(boolean writeBomSignature)
	{
		this.writeBomSignature = writeBomSignature;
	}

	public boolean isWriteHeaders() {
		return writeHeaders;
	}

	public void setWriteHeaders(boolean writeHeaders) {
		this.writeHeaders = writeHeaders;
	}



}
