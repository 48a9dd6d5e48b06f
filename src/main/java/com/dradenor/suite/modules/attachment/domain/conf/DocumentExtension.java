/*
 * Audited entity on table DMEXTENSION that holds one file extension per row, always handled in
 * upper case.
 */
package com.dradenor.suite.modules.attachment.domain.conf;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.NotEmpty;

@Audited
@Entity
@Table(name = "DMEXTENSION")
public class DocumentExtension extends DomainObjectVersionable
{
	/**
	 * The column is unique and non-null. Because the setter upper-cases the value, "pdf" and "PDF"
	 * collide as the same extension.
	 */
	@Column(name = "DE_EXTENSION", nullable = false, unique = true)
	String extension;

	/**
	 * Upper-cases again on read, so a value placed in the field without the setter still comes
	 * back upper-cased. A null field throws NullPointerException.
	 */
	@NotEmpty
	public String getExtension() {
		return extension.toUpperCase();
	}

	/**
	 * Throws NullPointerException on null. For example, "doc" is stored as "DOC".
	 */
	public void setExtension(String extension) {
		this.extension = extension.toUpperCase();
	}

}
