/*
 * Adds to FileUploadAbstractResponse one string that carries the request's payload back unchanged.
 */
package com.dradenor.suite.modules.rest.v1.resource.file.upload.dto;

// answer to a file validation request, echoing the request's payload
public class FileUploadValidationResponse extends FileUploadAbstractResponse {
	private String payload;

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}
}
