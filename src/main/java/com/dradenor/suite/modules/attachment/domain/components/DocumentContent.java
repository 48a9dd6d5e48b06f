/*
 * Audited mapped superclass that gives content entities a versionable base plus a DOID column.
 */
package com.dradenor.suite.modules.attachment.domain.components;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import org.hibernate.envers.Audited;

@Audited
@MappedSuperclass
public class DocumentContent extends DomainObjectVersionable
{
	/**
	 * With updatable = false, JPA writes this column on insert but leaves it out of updates, so a
	 * later setDOID change is not persisted.
	 */
	@Column(name = "FKDMCONTENTITEM_ID",  updatable = false)
	Long DOID;

	public Long getDOID() {
		return DOID;
	}

	public void setDOID(Long DOID) {
		this.DOID = DOID;
	}
}
