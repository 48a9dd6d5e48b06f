/*
 * Audited entity on table DMSUPPORT whose only own column holds a business object class name as a
 * string.
 */
package com.dradenor.suite.modules.attachment.domain.conf;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Audited
@Entity
@Table(name = "DMSUPPORT")
public class DocumentSupport extends DomainObjectVersionable
{

	/**
	 * Required and set on insert only. It is a plain string, and nothing here checks that it names
	 * an existing class.
	 */
	@Column(name = "DS_BUSINESSOBJECT", nullable = false, updatable = false)
	String businessObjectClass;

	public String getBusinessObjectClass() {
		return businessObjectClass;
	}

	public void setBusinessObjectClass(String businessObjectClass) {
		this.businessObjectClass = businessObjectClass;
	}
}
