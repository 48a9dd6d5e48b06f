/*
 * Audited, persisted option of an approve step, holding an include-children flag, a restriction
 * kind, the account and organization a restriction can point at, and a set of approver accounts.
 * cleanByRestrinction clears whichever of account and organization the chosen restriction does not
 * use, so it belongs after the restriction is changed. Both copy() and copyApproveStepOption build
 * on the base class copy and give the copy its own approvers set, holding the same Account
 * objects.
 */
package com.dradenor.suite.modules.rating.domain.approve;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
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

@Entity(name = "EVA_APPROVE_OPTION")
@RelatedEntity(name = "evaApproveStepOption", XGOClass = EvaluationTemplate.class)
@Audited
public class EvaApproveStepOption extends DomainObjectVersionable {

	/**
	 * Defaults to true; the column name is spelled as the schema has it and must stay so.
	 */
	@Column(name = "includeChilder")
	private boolean includeChildren = true;

	/**
	 * Defaults to NONE and is stored by constant name; setting it to null makes
	 * cleanByRestrinction throw NullPointerException.
	 */
	@Column(name = "restriction", length = 256)
	@Enumerated(EnumType.STRING)
	private EvaApproveRestrictionOption evaRestrictionOption = EvaApproveRestrictionOption.NONE;

	@ManyToOne
	@Fetch(FetchMode.JOIN)
	@JoinColumn(name = "user_id")
	private Account account;

	@ManyToOne
	@Fetch(FetchMode.JOIN)
	@JoinColumn(name = "organization_id")
	private Organization organization;

	/**
	 * Only refresh cascades, so saving or deleting an option writes only its EVA_APPROVE_USER link
	 * rows, never the accounts. The field is checked by ExistsInDB in the Flush validation group.
	 */
	@OneToMany(cascade = CascadeType.REFRESH, fetch = FetchType.EAGER)
	@JoinTable(name = "EVA_APPROVE_USER", joinColumns = { @JoinColumn(name = "approve_option_id", nullable = false) }, inverseJoinColumns = {
			@JoinColumn(name = "approve_user_id") })
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@ExistsInDB(groups = { Flush.class })
	private Set<Account> approvers = new HashSet<Account>();

	/**
	 * @return the includeChildren
	 */
	public boolean isIncludeChildren() {
		return includeChildren;
	}

	/**
	 * @param includeChildren
	 *            the includeChildren to set
	 */
	public void setIncludeChildren(boolean includeChildren) {
		this.includeChildren = includeChildren;
	}

	/**
	 * @return the evaRestrictionOption
	 */
	public EvaApproveRestrictionOption getEvaRestrictionOption() {
		return evaRestrictionOption;
	}

	/**
	 * @param evaRestrictionOption
	 *            the evaRestrictionOption to set
	 */
	public void setEvaRestrictionOption(EvaApproveRestrictionOption evaRestrictionOption) {
		this.evaRestrictionOption = evaRestrictionOption;
	}

	/**
	 * @return the account
	 */
	public Account getAccount() {
		return account;
	}

	/**
	 * @param account
	 *            the account to set
	 */
	public void setAccount(Account account) {
		this.account = account;
	}

	/**
	 * @return the organization
	 */
	public Organization getOrganization() {
		return organization;
	}

	/**
	 * @param organization
	 *            the organization to set
	 */
	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	/**
	 * @return the approvers
	 */
	public Set<Account> getApprovers() {
		return approvers;
	}

	/**
	 * @param approvers
	 *            the approvers to set
	 */
	public void setApprovers(Set<Account> approvers) {
		this.approvers = approvers;
	}

	/**
	 * If organization restriction is selected we must set account to null, similar if we choose and user restriction we must
	 * set the organization to null. Without restriction both are cleared.
	 */
	public void cleanByRestrinction() {
		// Example: BY_ORG keeps the organization and nulls the account; BY_USER does the reverse.
		if (getEvaRestrictionOption().equals(EvaApproveRestrictionOption.BY_ORG)) {
			account = null;
		} else if (getEvaRestrictionOption().equals(EvaApproveRestrictionOption.BY_USER)) {
			organization = null;
		} else if (getEvaRestrictionOption().equals(EvaApproveRestrictionOption.NONE)) {
			account = null;
			organization = null;
		}
	}

	public EvaApproveStepOption copyApproveStepOption() {
		// The cast relies on the base copy returning an instance of this class.
		EvaApproveStepOption copy = (EvaApproveStepOption) super.copy();

		if (approvers != null) {
			Set<Account> approversCopy = new HashSet<Account>();
			// Only the set is new; the copy refers to the very same Account objects.
			for (Account account : approvers) {
				approversCopy.add(account);
			}
			copy.setApprovers(approversCopy);
			return copy;
		} else {
			return copy;
		}
	}

	@Override
	public IDomainObjectVersionable copy() {
		// Routes generic copy calls through copyApproveStepOption so the approvers set is never
		// shared.
		return copyApproveStepOption();
	}

}
