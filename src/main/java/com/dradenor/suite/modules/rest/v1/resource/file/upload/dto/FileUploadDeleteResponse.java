/*
 * Adds no fields of its own; it carries only the inherited error array.
 */
package com.dradenor.suite.modules.rest.v1.resource.file.upload.dto;

// response to delete file
public class FileUploadDeleteResponse extends FileUploadAbstractResponse{
	public FileUploadDeleteResponse() {}
	public FileUploadDeleteResponse(FileUploadError[] errors) {
		super(errors);
	}
}
