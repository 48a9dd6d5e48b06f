package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.envers.Audited;

@Audited
@MappedSuperclass
public class DomainObjectVersionable extends DomainObject implements IDomainObjectVersionable {

	/**
	 * Hibernate increments this on each update for optimistic locking; it is null until the first
	 * save.
	 */
	@Version
	@TransientField
	@Column(name = "VERSION", scale = 0, precision = 10)
	private Long version;

	protected DomainObjectVersionable() {
		super();
	}

	protected DomainObjectVersionable(Long id) {
		super(id);
	}

	@Override
	public boolean isInstanceOf(Class clazz) {
		return DomainObjectUtil.isInstanceOf(this, clazz);
	}

	/**
	 * Is the domain object new (that means, never stored in the database).<br>
	 * This is the case when the object is not yet stored in the hibernate session or<br>
	 * if the object does not have a version yet, or both.
	 * 
	 * @return true if the object is new, else false.
	 */
	@Override
	@Transient
	@TransientField
	public boolean isNew() {
		// A version of null marks the object new even if it has an id.
		if ((version == null) || super.isNew()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	@SuppressWarnings("unchecked")
	@Override
	public IDomainObjectVersionable copy() {
		DomainObjectVersionable copy = (DomainObjectVersionable) super.copy();
		// Clearing the version makes isNew() true, so the copy is inserted as a new row.
		copy.version = null; // a copy has no version
		return copy;
	}

}
