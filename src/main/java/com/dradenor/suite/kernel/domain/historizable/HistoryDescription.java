/*
 * Embeddable history data for one slice: its validity window, its release status and the pointer
 * that ties every slice of one object together. Because field access is used, JPA reads and writes
 * the fields directly and bypasses the getters and setters. A new description starts as
 * FIRST_NOT_RELEASED_SLICE with no dates. copy relies on Object.clone, so the result is shallow:
 * its dates and pointer are the same instances as the original's.
 */
package com.dradenor.suite.kernel.domain.historizable;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.util.DateUtil;

import java.util.Date;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

@com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity
@Embeddable
@Access(AccessType.FIELD)
public class HistoryDescription<HP extends IHistorizableObjectPointer> implements java.lang.Cloneable, java.io.Serializable {

	@Temporal(TemporalType.TIMESTAMP)
	@com.dradenor.suite.metadata.model.newapproach.annotation.Attribute
	private Date validFrom;
	@Temporal(TemporalType.TIMESTAMP)
	@com.dradenor.suite.metadata.model.newapproach.annotation.Attribute
	private Date validTo;
	/**
	 * Through the Hibernate cascade, saving or updating the owning entity also saves or updates
	 * this pointer.
	 */
	@ManyToOne
	@Cascade({CascadeType.SAVE_UPDATE})
	private HP historizableObjectPointer;
	@com.dradenor.suite.metadata.model.newapproach.annotation.Attribute
	@Enumerated(EnumType.STRING)
	private HistorizableObjectStatus status = HistorizableObjectStatus.FIRST_NOT_RELEASED_SLICE;

	public HistorizableObjectStatus getStatus() {
		return status;
	}

	public void setStatus(HistorizableObjectStatus status) {
		this.status = status;
	}

	public Date getValidFrom() {
		return DateUtil.safeCopy(validFrom);
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidTo() {
		return DateUtil.safeCopy(validTo);
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

	/**
	 * Returns {@code true} if the valid-from date is set,
	 * {@code false} otherwise.
	 */
	public boolean isAvailable() {
		// Only validFrom decides availability, so a description with validTo set but no validFrom
		// still counts as unavailable.
		if (validFrom != null) {
			return true;
		}
		return false;
	}

	public HP getHistorizableObjectPointer() {
		return historizableObjectPointer;
	}

	public void setHistorizableObjectPointer(HP historizableObjectPointer) {
		this.historizableObjectPointer = historizableObjectPointer;
	}

	@SuppressWarnings("unchecked")
	public HistoryDescription<HP> copy() {
		HistoryDescription<HP> result = null;
		try {
			// Because the class implements Cloneable, Object.clone does not throw here; the catch
			// only turns the checked exception into an unchecked one.
			result = (HistoryDescription<HP>) this.clone();
		} catch (CloneNotSupportedException e) {
			throw new InfrastructureException(e);
		}

		return result;
	}

	
}
