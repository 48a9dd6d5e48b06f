/*
 * Persists a group of external accounts in the shared account group table, marked by the
 * discriminator value E and keyed by its name for the metadata layer. It adds no state of its own.
 * It re-declares the superclass accessors so that each can carry its own mapping. The account set
 * is the inverse side of the accounts' groups association, while the id set reads only the account
 * id column of the AccountToGroup rows for this group. Both collections load lazily, are
 * second-level cached and are audited in their own audit tables.
 */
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
 * Account group that can be used to group external accounts.
 */
@Audited
@Entity
@DiscriminatorValue("E")
@XGOEntity(name = "externalAccountGroup", keyAttributeString = "[name]")
public class ExternalAccountGroup extends AccountGroup<ExternalAccount> {
	/**
	 * No-argument constructor that JPA needs to instantiate the entity when loading it.
	 */
	public ExternalAccountGroup() {
	}

	public ExternalAccountGroup(String name) {
		super(name);
	}

	public ExternalAccountGroup(String name, String description) {
		super(name, description);
	}

	/**
	 * The cast holds only if the superclass copy builds an instance of the runtime class.
	 */
	@Override
	public ExternalAccountGroup copy() {
		return (ExternalAccountGroup)super.copy();
	}

	// override as this is a bi-directional association
	@Override
	@Access(AccessType.PROPERTY)
	@ManyToMany(mappedBy = "groups", fetch = FetchType.LAZY)
	@AuditJoinTable(name = "AUDIT_AccountToGroupExt",
					inverseJoinColumns = @JoinColumn(name = "accountId"))
	@Relation
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public Set<ExternalAccount> getAccounts() {
		return super.getAccounts();
	}

	@Override
	@Access(AccessType.PROPERTY)
	@ElementCollection(fetch = FetchType.LAZY)
	@JoinTable(name = "AccountToGroup",
			   joinColumns = @JoinColumn(name = "groupId"))
	@Column(name = "accountId")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	@AuditJoinTable(name = "AUDIT_AccountToGroupExt_VIEW",
			inverseJoinColumns = @JoinColumn(name = "accountId"))
	public Set<Long> getAccountIds() {
		return super.getAccountIds();
	}

	@Override
	public final boolean isInternal() {
		return false;
	}
}
