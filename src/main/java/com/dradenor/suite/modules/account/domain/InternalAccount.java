package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.persons.domain.InternalPerson;

import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("I")
@XGOEntity(name = "internalAccount", keyAttributeString = "[login]")
public class InternalAccount extends Account<InternalAccountGroup, InternalPerson> {
	public InternalAccount() {
	}

	public InternalAccount(Long id) {
		super(id);
	}

	public InternalAccount(String login) {
		super(login);
	}

	// override to use special target entity
	@Override
	@Access(AccessType.PROPERTY)
	@ManyToMany(fetch = FetchType.EAGER,
				targetEntity = InternalAccountGroup.class)
	@Fetch(FetchMode.SELECT)
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@JoinTable(name = "AccountToGroup",
			   joinColumns = @JoinColumn(name = "accountId"),
			   inverseJoinColumns = @JoinColumn(name = "groupId"))
	@AuditJoinTable(name = "AUDIT_AccountToGroupInt",
			inverseJoinColumns = @JoinColumn(name = "groupId"))
	@ExistsInDB(groups = Flush.class)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public Set<InternalAccountGroup> getGroups() {
		// Groups load eagerly with a separate select and must exist in the database when validated
		// in the Flush group. The relation is flagged so that deletion is forbidden. The inherited
		// field is returned directly, not through the superclass getter.
		return groups;
	}

	@Override
	public InternalAccount copy() {
		return (InternalAccount)super.copy();
	}

	@Override
	public final boolean isInternal() {
		return true;
	}
}
