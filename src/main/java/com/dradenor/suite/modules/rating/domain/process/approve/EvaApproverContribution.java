/*
 * Audited JPA entity for one approver contribution: the rating and approve step it belongs to, its
 * status, approval time and items. Items are owned through a cascading, orphan-removing
 * one-to-many that loads eagerly with a subselect. The rating, the step and an optional previous
 * contribution are lazy proxies whose foreign keys cannot be changed after insert. Due date and
 * the active flag sit outside the audited persistent state.
 */
package com.dradenor.suite.modules.rating.domain.process.approve;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveStep;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.AuditMappedBy;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@Entity(name = "EVA_APPROVERCONTRIBUTION")
@RelatedEntity(name = "evaApproverContribution", XGOClass = Rating.class)
public class EvaApproverContribution extends DomainObjectVersionable {

	/**
	 * FK_RATING_ID is not updatable, so a setRating after insert is not written to the database.
	 */
	@ManyToOne(targetEntity = Rating.class)
	@LazyToOne(LazyToOneOption.PROXY)
	@JoinColumn(name = "FK_RATING_ID", updatable = false)
	@Relation(relatedEntityClass = Rating.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	private Rating rating;

	/**
	 * Like the rating link, this step's foreign key is written on insert only.
	 */
	@ManyToOne(targetEntity = EvaApproveStep.class)
	@LazyToOne(LazyToOneOption.PROXY)
	@JoinColumn(name = "FK_APPROVESTEP_ID", updatable = false)
	@Relation(relatedEntityClass = EvaApproveStep.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	private EvaApproveStep approveStep;

	/**
	 * Stored as the enum name in up to 50 characters, so renaming a status constant breaks
	 * existing rows; new instances start as CREATED.
	 */
	@Column(name = "STATUS", length = 50)
	@Enumerated(EnumType.STRING)
	private EvaApproverContributionStatus status = EvaApproverContributionStatus.CREATED;

	/**
	 * All operations cascade to items, and items removed from the set are deleted. One subselect
	 * loads the items of every contribution fetched together. This join column is the same
	 * FK_APPROVERCONTRIBUTION_ID that each item maps as its contribution, and Envers audits the
	 * link through that field. The set stays null on a new instance until it is set or loaded.
	 */
	@OneToMany(fetch = FetchType.EAGER, targetEntity = EvaApproverContributionItem.class, orphanRemoval = true, cascade = CascadeType.ALL)
	@Fetch(FetchMode.SUBSELECT)
	@JoinColumn(name = "FK_APPROVERCONTRIBUTION_ID")
	@AuditMappedBy(mappedBy = "contribution")
	@Relation(relatedEntityClass = EvaApproverContributionItem.class)
	private Set<EvaApproverContributionItem> contributionItems;

	/**
	 * Self-reference that chains contributions; null when there is none, and fixed once inserted
	 * since the column is not updatable.
	 */
	@ManyToOne(targetEntity = EvaApproverContribution.class)
	@LazyToOne(LazyToOneOption.PROXY)
	@JoinColumn(name = "FK_PREVIOUSCONTRIB_ID", updatable = false)
	@Relation(relatedEntityClass = EvaApproverContribution.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	private EvaApproverContribution previousContribution;

	/**
	 * Kept only in memory, so it is null after loading until set again.
	 */
	@Transient
	@TransientField
	private Date dueDate;

	@Column(name = "APPROVEDAT")
	private Date approvedAt;

	/**
	 * Left out of the Envers audit tables; new instances start active.
	 */
	@NotAudited
	@Column(name = "is_active")
	private boolean active = true;

	/**
	 * Construct instance of <code>EvaApproverContribution</code>
	 */
	public EvaApproverContribution() {
		super();
	}

	public EvaApproverContribution(final Long id) {
		super(id);
	}

	public Rating getRating() {
		return this.rating;
	}

	/**
	 * Only effective before the first insert, because FK_RATING_ID is not updatable.
	 */
	public void setRating(final Rating rating) {
		this.rating = rating;
	}

	public EvaApproveStep getApproveStep() {
		return this.approveStep;
	}

	public void setApproveStep(final EvaApproveStep approveStep) {
		this.approveStep = approveStep;
	}

	public EvaApproverContributionStatus getStatus() {
		return this.status;
	}

	public void setStatus(final EvaApproverContributionStatus status) {
		this.status = status;
	}

	public Set<EvaApproverContributionItem> getContributionItems() {
		return this.contributionItems;
	}

	/**
	 * On a managed entity with orphanRemoval, Hibernate expects the loaded collection to be
	 * changed in place rather than replaced by a new set.
	 */
	public void setContributionItems(final Set<EvaApproverContributionItem> contributionItems) {
		this.contributionItems = contributionItems;
	}

	public EvaApproverContribution getPreviousContribution() {
		return this.previousContribution;
	}

	public void setPreviousContribution(final EvaApproverContribution previousContribution) {
		this.previousContribution = previousContribution;
	}

	public Date getDueDate() {
		return this.dueDate;
	}

	public void setDueDate(final Date dueDate) {
		this.dueDate = dueDate;
	}

	public Date getApprovedAt() {
		return this.approvedAt;
	}

	public void setApprovedAt(final Date approvedAt) {
		this.approvedAt = approvedAt;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

}
