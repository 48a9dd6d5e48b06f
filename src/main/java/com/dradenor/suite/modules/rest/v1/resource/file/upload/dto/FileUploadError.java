/*
 * Upload failure details that can only be set through the four-argument constructor, since the
 * class has no setters. The empty constructor leaves all four fields null.
 */
package com.dradenor.suite.modules.rest.v1.resource.file.upload.dto;

/**
 * Why a file upload failed: a message for the user, one for the log, and an optional code and
 * details.
 */
public class FileUploadError {

	private String userMessage;
	private String internalMessage;
	private String code;
	private String details;

	public FileUploadError() {
	}

	/**
	 * The arguments go in the order user message, internal message, code, details. Code and
	 * details may be null.
	 */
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
