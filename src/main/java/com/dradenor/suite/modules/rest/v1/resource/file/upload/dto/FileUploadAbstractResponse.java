/*
 * Serializable base for the upload responses, holding an error array that subclasses pass up, or
 * that stays null under the no-argument constructor.
 */
package com.dradenor.suite.modules.rest.v1.resource.file.upload.dto;

import java.io.Serializable;

public abstract class FileUploadAbstractResponse implements Serializable{
	protected FileUploadError[] errors;

	public FileUploadAbstractResponse() {}
	public FileUploadAbstractResponse(FileUploadError[] errors) {
		super();
		this.errors = errors;
	}


	public FileUploadError[] getErrors() {
		return errors;
	}
	public void setErrors(FileUploadError[] errors) {
		this.errors = errors;
	}

	
}
