/*
 * Audited JPA entity for a single item of an approver contribution, recording who responded, its
 * own status and when it was approved. Its contribution link maps the same
 * FK_APPROVERCONTRIBUTION_ID column as the parent's item collection. The participants set is never
 * persisted. Only the two convenience constructors fill it: one with a single responder, the other
 * with a given set and no responder yet.
 */
package com.dradenor.suite.modules.rating.domain.process.approve;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "EVA_APPROVERCONTRIBITEM")
@RelatedEntity(name = "evaApproverContributionItem", XGOClass = Rating.class)
public class EvaApproverContributionItem extends DomainObjectVersionable {
	
	/**
	 * Back-reference to the owning contribution; unlike the parent's own links, this column is
	 * updatable.
	 */
	@ManyToOne(targetEntity = EvaApproverContribution.class)
	@LazyToOne(LazyToOneOption.PROXY)
	@JoinColumn(name = "FK_APPROVERCONTRIBUTION_ID")
	@Relation(relatedEntityClass = EvaApproverContribution.class)
	private EvaApproverContribution contribution;

	/**
	 * Null when the item was built from a participant set rather than a single responder.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.PROXY)
	@JoinColumn(name = "FK_ACCOUNT_ID")
	private Account respondedBy;

	/**
	 * Not stored, so after loading it is null until setParticipants is called.
	 */
	@Transient
	@TransientField
	private Set<Account> participants;

	/**
	 * Persisted as the enum name and starting at CREATED, separately from the parent
	 * contribution's status field.
	 */
	@Column(name = "STATUS", length = 50)
	@Enumerated(EnumType.STRING)
	private EvaApproverContributionStatus status = EvaApproverContributionStatus.CREATED;

	@Column(name = "APPROVEDAT")
	private Date approvedAt;

	/**
	 * Construct instance of <code>EvaApproverContributionItem</code>
	 */
	public EvaApproverContributionItem() {
		super();
	}
	
	public EvaApproverContributionItem(final Long id) {
		super(id);
	}

	/**
	 * Makes the responder the only participant; a null account gives a set holding one null.
	 */
	public EvaApproverContributionItem(EvaApproverContribution contribution, Account respondedBy) {
		this.contribution = contribution;
		this.respondedBy = respondedBy;
		this.participants = new HashSet<Account>();
		this.participants.add(respondedBy);
	}

	/**
	 * Keeps the caller's set by reference, so later changes to it show through getParticipants;
	 * respondedBy stays null.
	 */
	public EvaApproverContributionItem(EvaApproverContribution contribution, Set<Account> participants) {
		this.contribution = contribution;
		this.respondedBy = null;
		this.participants = participants;
	}

	/**
	 * @return the contribution
	 */
	public EvaApproverContribution getContribution() {
		return this.contribution;
	}

	/**
	 * @param contribution the contribution to set
	 */
	public void setContribution(EvaApproverContribution contribution) {
		this.contribution = contribution;
	}

	/**
	 * @return the respondedBy
	 */
	public Account getRespondedBy() {
		return this.respondedBy;
	}

	/**
	 * @param respondedBy the respondedBy to set
	 */
	public void setRespondedBy(Account respondedBy) {
		this.respondedBy = respondedBy;
	}

	/**
	 * @return the participants
	 */
	public Set<Account> getParticipants() {
		return this.participants;
	}

	/**
	 * @param participants the participants to set
	 */
	public void setParticipants(Set<Account> participants) {
		this.participants = participants;
	}

	/**
	 * @return the status
	 */
	public EvaApproverContributionStatus getStatus() {
		return this.status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(EvaApproverContributionStatus status) {
		this.status = status;
	}

	/**
	 * @return the approvedAt
	 */
	public Date getApprovedAt() {
		return this.approvedAt;
	}

	/**
	 * @param approvedAt the approvedAt to set
	 */
	public void setApprovedAt(Date approvedAt) {
		this.approvedAt = approvedAt;
	}

}
