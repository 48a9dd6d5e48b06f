/*
 * Package-private holder for an attachment's stream, file name and size; it neither opens nor
 * closes the stream.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration;

import java.io.InputStream;

/**
 * Content and file data of an attachment to download.
 */
class AttachmentData {

	private InputStream stream;

	private String fileName;

	/**
	 * Boxed, so it may be null.
	 */
	private Long fileSize;

	InputStream getStream() {
		return stream;
	}

	void setStream(InputStream stream) {
		this.stream = stream;
	}

	String getFileName() {
		return fileName;
	}

	void setFileName(String fileName) {
		this.fileName = fileName;
	}

	Long getFileSize() {
		return fileSize;
	}

	void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}
}
