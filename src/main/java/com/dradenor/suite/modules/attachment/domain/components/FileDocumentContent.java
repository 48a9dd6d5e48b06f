/*
 * Audited entity on table DMCONTENT that adds a unique file name column, written on insert only,
 * to the inherited DocumentContent fields.
 */
package com.dradenor.suite.modules.attachment.domain.components;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.NotEmpty;

@Audited
@Entity(name = "FileDocumentContent")
@Table(name = "DMCONTENT")
public class FileDocumentContent extends DocumentContent
{

	@Column(name = "DN_UUIDFILENAME", updatable = false)
	String uniqueFilename;

	/**
	 * Sets only the identifier, so the file name and DOID stay null.
	 */
	public FileDocumentContent(Long id)
	{
		setId(id);
	}

	public FileDocumentContent()
	{

	}

	/**
	 * Bean Validation rejects a null or empty name when the entity is validated.
	 */
	@NotEmpty
	public String getUniqueFilename() {
		return uniqueFilename;
	}

	public void setUniqueFilename(String uniqueFilename) {
		this.uniqueFilename = uniqueFilename;
	}
}
