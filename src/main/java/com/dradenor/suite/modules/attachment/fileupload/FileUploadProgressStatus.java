/*
 * Serializable, mutable record of one upload's progress. The token and payload are fixed at
 * construction, while the name, content type, sizes, state and error are updated as the upload
 * proceeds. Only the state is volatile, so another thread reads its latest value without locking.
 * The other fields rely on the caller's synchronization.
 */
package com.dradenor.suite.modules.attachment.fileupload;

import java.io.Serializable;

/**
 * Progress of one file upload: its token and payload, the file's name, content type and sizes,
 * the state reached and the error, if it failed.
 */
public class FileUploadProgressStatus implements Serializable {

	private final String token;
	private final String payload;
	private String fileName;
	private String fileContentType;
	/**
	 * Nullable, because the full size may be unknown. The uploaded size is a primitive and starts
	 * at zero.
	 */
	private Long fullFileSize;
	private long uploadedFileSize;
	/**
	 * Null until a state is set. The attachment service treats null as not completed.
	 */
	private volatile FILE_UPLOAD_PROGRESS_STATE state;
	private FileUploadError error;

	public FileUploadProgressStatus(String token, String payload, String fileName) {
		this.token = token;
		this.payload = payload;
		this.fileName = fileName;
	}

	public String getToken() {
		return token;
	}

	public String getPayload() {
		return payload;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileContentType() {
		return fileContentType;
	}

	public void setFileContentType(String fileContentType) {
		this.fileContentType = fileContentType;
	}

	public Long getFullFileSize() {
		return fullFileSize;
	}

	public void setFullFileSize(Long fullFileSize) {
		this.fullFileSize = fullFileSize;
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

	public FileUploadError getError() {
		return error;
	}

	public void setError(FileUploadError error) {
		this.error = error;
	}
}
