package com.dradenor.suite.modules.rest.v1.resource.file.upload.dto;

// response to task - cancel the upload 
public class FileUploadCancelResponse extends FileUploadAbstractResponse {
	/**
	 * The no-arg constructor is there for serialization frameworks.
	 */
	public FileUploadCancelResponse() {}
	public FileUploadCancelResponse(FileUploadError[] errors) {
		super(errors);
	}
}
