/*
 * Records that an account opened a domain object in a named form panel, together with the time it
 * was opened. The opened object is held as a DynamicReference (class name plus id), so any entity
 * type can be referenced without a foreign key. Rows are cached read-write.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "LAST_OPENED_OBJECT")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class LastOpenedObjectInfo extends DomainObject {
	
	/**
	 * Required owning account, fetched lazily, so the field may hold an uninitialized Hibernate
	 * proxy.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "FK_ACCOUNT_ID", nullable = false)
	private Account account;
	
	/**
	 * The reference's class name and id are stored in this table's OBJECT_CLASS and OBJECT_ID
	 * columns.
	 */
	@Embedded
	@AttributeOverrides({
		@AttributeOverride(name = "domainObjectClassName", column = @Column(name = "OBJECT_CLASS")),
		@AttributeOverride(name = "domainObjectId", column = @Column(name = "OBJECT_ID"))
	})
	private DynamicReference objectIdClass;

	@Column(name = "FORMPANEL_NAME")
	private String formPanelName;

	@Column(name = "OPENED_DATE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date openedDate;

	public LastOpenedObjectInfo() {
		
	}

	public LastOpenedObjectInfo(Account account, DynamicReference objectIdClass, String formPanelName) {
		this.account = account;
		this.objectIdClass = objectIdClass;
		this.formPanelName = formPanelName;
		// The open time is taken at construction; the no-argument constructor leaves it null until
		// it is set.
		this.openedDate = new Date();
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public DynamicReference getObjectIdClass() {
		return objectIdClass;
	}

	public void setObjectIdClass(DynamicReference objectIdClass) {
		this.objectIdClass = objectIdClass;
	}

	public String getFormPanelName() {
		return formPanelName;
	}

	public void setFormPanelName(String formPanelName) {
		this.formPanelName = formPanelName;
	}

	public Date getOpenedDate() {
		return openedDate;
	}

	public void setOpenedDate(Date openedDate) {
		this.openedDate = openedDate;
	}
}
