/*
 * Immutable, serializable description of an upload failure whose four parts are fixed once in the
 * constructor.
 */
package com.dradenor.suite.modules.attachment.fileupload;

import java.io.Serializable;

/**
 * Why a file upload failed: a message for the user, one for the log, and an optional code and
 * details.
 */
public class FileUploadError implements Serializable {

	private final String userMessage;
	private final String internalMessage;
	/**
	 * Code and details are optional, and the constructor accepts null for any part because nothing
	 * checks them.
	 */
	private final String code;
	private final String details;

	public FileUploadError(String userMessage, String internalMessage, String code, String details) {
		this.userMessage = userMessage;
		this.internalMessage = internalMessage;
		this.code = code;
		this.details = details;
	}

	public String getUserMessage() {
		return userMessage;
	}

	public String getInternalMessage() {
		return internalMessage;
	}

	public String getCode() {
		return code;
	}

	public String getDetails() {
		return details;
	}
}
