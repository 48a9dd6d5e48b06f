/*
 * Embeddable component that maps a document content's file name, extension and size onto the DI_
 * columns of the owning entity's table. It has no identity of its own and is serialized along with
 * its owner.
 */
package com.dradenor.suite.modules.attachment.domain.components;

import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * File name, extension and size of a document's content.
 */
@Embeddable
@ComponentEntity
public class DocumentContentData implements Serializable {

	@Column(name = "DI_FILENAME", length = 256)
	private String filename;

	@Column(name = "DI_EXTENSION", length = 50)
	private String extension;

	/**
	 * A wrapper type, so a size that was never set stays null rather than zero.
	 */
	@Column(name = "DI_SIZE")
	private Long size;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}
}
