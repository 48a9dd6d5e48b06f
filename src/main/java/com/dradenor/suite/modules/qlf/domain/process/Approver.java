/*
 * Persistent, audited approver entry owned by an approval step: it names the accounts and account
 * groups that may approve, plus an optional restriction. The restriction is described by a type,
 * an organization with a flag for including its children, and a single account. The constructor
 * sets the defaults of no restriction and children included; the remaining methods read and
 * replace these values.
 */
package com.dradenor.suite.modules.qlf.domain.process;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.qlf.domain.process.enums.ApproveStepRestrictionType;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Entity(name = "LSA_APPROVER")
@RelatedEntity(name = "qlfApprover", XGOClass = SpontaneousAssessmentTemplate.class)
@Audited
public class Approver extends DomainObjectVersionable
{
	/**
	 * Accounts are linked through the LSA_APPROVER_USER join table and loaded eagerly with the
	 * approver; no cascade is set, so the accounts themselves are neither saved nor removed with
	 * it.
	 */
	@OneToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "LSA_APPROVER_USER", joinColumns = @JoinColumn(name = "FK_APPROVER_ID"), inverseJoinColumns = @JoinColumn(name = "FK_USER_ID"))
	@Relation(relatedEntityClass = InternalAccount.class)
	Set<InternalAccount> users;

	/**
	 * Groups follow the same pattern through LSA_APPROVER_USER_GROUP, also loaded eagerly and
	 * without cascade.
	 */
	@OneToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "LSA_APPROVER_USER_GROUP", joinColumns = @JoinColumn(name = "FK_APPROVER_ID"), inverseJoinColumns = @JoinColumn(name = "FK_USRGROUP_ID"))
	@Relation(relatedEntityClass = InternalAccountGroup.class)
	Set<InternalAccountGroup> groups;

	/**
	 * Stored as the enum constant name, so renaming a constant breaks rows already saved; new
	 * approvers start with NONE.
	 */
	@Column(name = "RESTRICTION_TYPE")
	@Enumerated(EnumType.STRING)
	ApproveStepRestrictionType restrictionType;

	/**
	 * Primitive column, so it is never null; the constructor sets it to true.
	 */
	@Column(name = "INCLUDE_CHILDREN")
	boolean includeChildren;

	/**
	 * The organization and account restrictions are eager joins on this table's own foreign keys
	 * and may be null when no restriction of that kind is set.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@Fetch(FetchMode.JOIN)
	@JoinColumn(name = "FK_ORGANIZATION_ID")
	@Relation(relatedEntityClass = Organization.class)
	Organization restrictedOrganization;

	@ManyToOne(fetch = FetchType.EAGER)
	@Fetch(FetchMode.JOIN)
	@JoinColumn(name = "FK_ACCOUNT_ID")
	@Relation(relatedEntityClass = InternalAccount.class)
	InternalAccount restrictedUser;

	/**
	 * Constructor
	 */
	public Approver()
	{
		// Empty sets rather than null let callers add members directly, and NONE with
		// includeChildren true are the defaults for a new approver.
		this.users = new HashSet<>();
		this.groups = new HashSet<>();
		this.restrictionType = ApproveStepRestrictionType.NONE;
		this.includeChildren = true;
	}

	/**
	 * @return the users
	 */
	public Set<InternalAccount> getUsers()
	{
		return users;
	}

	/**
	 * @param users the users to set
	 */
	public void setUsers(Set<InternalAccount> users)
	{
		this.users = users;
	}

	/**
	 * @return the groups
	 */
	public Set<InternalAccountGroup> getGroups()
	{
		return groups;
	}

	/**
	 * @param groups the groups to set
	 */
	public void setGroups(Set<InternalAccountGroup> groups)
	{
		this.groups = groups;
	}

	/**
	 * @return the restrictionType
	 */
	public ApproveStepRestrictionType getRestrictionType()
	{
		return restrictionType;
	}

	/**
	 * @param restrictionType the restrictionType to set
	 */
	public void setRestrictionType(ApproveStepRestrictionType restrictionType)
	{
		this.restrictionType = restrictionType;
	}

	/**
	 * @return the includeChildren
	 */
	public boolean isIncludeChildren()
	{
		return includeChildren;
	}

	/**
	 * @param includeChildren the includeChildren to set
	 */
	public void setIncludeChildren(boolean includeChildren)
	{
		this.includeChildren = includeChildren;
	}

	/**
	 * @return the restrictedOrganization
	 */
	public Organization getRestrictedOrganization()
	{
		return restrictedOrganization;
	}

	/**
	 * @param restrictedOrganization the restrictedOrganization to set
	 */
	public void setRestrictedOrganization(Organization restrictedOrganization)
	{
		this.restrictedOrganization = restrictedOrganization;
	}

	/**
	 * @return the restrictedUser
	 */
	public InternalAccount getRestrictedUser()
	{
		return restrictedUser;
	}

	/**
	 * @param restrictedUser the restrictedUser to set
	 */
	public void setRestrictedUser(InternalAccount restrictedUser)
	{
		this.restrictedUser = restrictedUser;
	}
}
