/*
 * Transfer object describing an attachment to download. It has title, description, file name, an
 * identity string and a size. All fields are plain strings with accessors only.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

/**
 * An attachment of a question; identity is what the attachment is downloaded by, size is text.
 */
public class AttachmentInfoDto {

	private String title;

	private String description;

	private String filename;

	/**
	 * Opaque string key; this class does not parse or check it.
	 */
	private String identity;

	/**
	 * Text, not a number, so it cannot be compared or summed as is.
	 */
	private String size;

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

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
