/*
 * Response carrying either a new token or errors; each argument constructor fills only one of the
 * two.
 */
package com.dradenor.suite.modules.rest.v1.resource.file.upload.dto;

// response carrying a new upload token
public class FileUploadTokenResponse extends FileUploadAbstractResponse {
	private String token;
	
	public FileUploadTokenResponse() {}
	/**
	 * With a token given, errors stays null.
	 */
	public FileUploadTokenResponse(String token) {
		super(null);
		this.token =token;
	}
	public FileUploadTokenResponse(FileUploadError[] errors) {
		super(errors);
	}

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public FileUploadError[] getErrors() {
		return errors;
	}
	@Override
	public void setErrors(FileUploadError[] errors) {
		this.errors = errors;
	}
}
