/*
 * Serializable response describing one upload: the caller's payload and token, a FileUploadObject
 * for the file, the bytes uploaded so far and the progress state, next to the inherited errors.
 * The errors constructor leaves every other field at its default.
 */
package com.dradenor.suite.modules.rest.v1.resource.file.upload.dto;

import com.dradenor.suite.modules.attachment.fileupload.FILE_UPLOAD_PROGRESS_STATE;

// response with the progress of an upload
public class FileUploadProgressResponse extends FileUploadAbstractResponse{
	private String payload;
	private String token;
	private FileUploadObject file;
	/**
	 * Primitive, so it reads 0 until set, unlike the nullable state, token and file fields.
	 */
	private long uploadedFileSize;
	private FILE_UPLOAD_PROGRESS_STATE state;
	
	public FileUploadProgressResponse() {}
	public FileUploadProgressResponse(FileUploadError[] errors) {
		super(errors);
	}


	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public FileUploadObject getFile() {
		return file;
	}

	public void setFile(FileUploadObject file) {
		this.file = file;
	}

	public long getUploadedFileSize() {
		return uploadedFileSize;
	}

	public void setUploadedFileSize(long uploadedFileSize) {
		this.uploadedFileSize = uploadedFileSize;
	}

	public FILE_UPLOAD_PROGRESS_STATE getState() {
		return state;
	}

	public void setState(FILE_UPLOAD_PROGRESS_STATE state) {
		this.state = state;
	}

}
