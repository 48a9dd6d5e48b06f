package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * Account group that can be used to group internal accounts.
 */
@Audited
@Entity
@DiscriminatorValue("I")
@XGOEntity(name = "internalAccountGroup", keyAttributeString = "[name]")
public class InternalAccountGroup extends AccountGroup<InternalAccount> {
	public InternalAccountGroup() {
	}

	public InternalAccountGroup(String name) {
		super(name);
	}

	/**
	 * Passes name and description to the superclass unchanged.
	 */
	public InternalAccountGroup(String name, String description) {
		super(name, description);
	}

	@Override
	public InternalAccountGroup copy() {
		return (InternalAccountGroup)super.copy();
	}

	// override as this is a bi-directional association
	@Override
	@Access(AccessType.PROPERTY)
	@ManyToMany(mappedBy = "groups", fetch = FetchType.LAZY)
	@AuditJoinTable(name = "AUDIT_AccountToGroupInt",
					inverseJoinColumns = @JoinColumn(name = "accountId"))
	@Relation
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public Set<InternalAccount> getAccounts() {
		return super.getAccounts();
	}

	@Override
	@Access(AccessType.PROPERTY)
	@ElementCollection(fetch = FetchType.LAZY)
	@JoinTable(name = "AccountToGroup",
			   joinColumns = @JoinColumn(name = "groupId"))
	@Column(name = "accountId")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	@AuditJoinTable(name = "AUDIT_AccountToGroupInt_VIEW",
			inverseJoinColumns = @JoinColumn(name = "accountId"))
	public Set<Long> getAccountIds() {
		return super.getAccountIds();
	}

	/**
	 * Final, so no subclass can report this group as external.
	 */
	@Override
	public final boolean isInternal() {
		return true;
	}
}
