/*
 * Transfer object for an attachment given with an answer. It carries a title, a description and a
 * FileUploadObject that refers to an upload made earlier, not the file's bytes. Accessors only.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import com.dradenor.suite.modules.rest.v1.resource.file.upload.dto.FileUploadObject;

/**
 * An attachment given with an answer: its title and description, and the file uploaded beforehand
 * through the file upload resource.
 */
public class AttachmentDto {

	private String title;

	private String description;

	/**
	 * Refers to the earlier upload; it holds no file content itself.
	 */
	private FileUploadObject file;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public FileUploadObject getFile() {
		return file;
	}

	public void setFile(FileUploadObject file) {
		this.file = file;
	}

}
