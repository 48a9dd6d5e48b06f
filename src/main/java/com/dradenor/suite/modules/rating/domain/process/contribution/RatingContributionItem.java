/*
 * Persisted, audited entity that links one question reference to a responder contribution and
 * carries the item's weight and an optional coordinator account. Both constructors leave the
 * weight at AbstractRatingService.ONE unless a non-null weight is supplied. The contribution
 * association is mapped with insertable and updatable false, so setting it changes only the
 * in-memory object and never writes that foreign key column. Reference, contribution and
 * coordinator are loaded lazily, and the coordinator is excluded from auditing.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Digits;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Defines an association between a {@link CriterionReference} and a {@link IAbstractResponderContribution Contribution}
 */
@Audited
@Entity(name = "CONTRIBUTIONITEM")
@RelatedEntity(name = "ratingContributionItem", XGOClass = AbstractRating.class)
public class RatingContributionItem extends DomainObjectVersionable implements IContributionItem {

	/** Question reference of this item */
	@ManyToOne(targetEntity = CriterionReference.class, fetch = FetchType.LAZY)
	@JoinColumn(name = "FKCTRITMQREF_ID")
	@Relation(relatedEntityClass = CriterionReference.class)
	private IQuestionReference reference;

	/** Contribution containing this item */
	@ManyToOne(targetEntity = RatingAbstractResponderContribution.class)
	@LazyToOne(LazyToOneOption.PROXY)
	@JoinColumn(name = "FKCTRITEMRESPCTR_ID", insertable = false, updatable = false)
	@Relation(relatedEntityClass = RatingAbstractResponderContribution.class)
	private IAbstractResponderContribution contribution;

	/** Item weight within the contribution. */
	@Column(name = "CI_WEIGHT", scale = 0, precision = 10, nullable = false)
	@Digits(integer = 22, fraction = 12)
	private BigDecimal weight = AbstractRatingService.ONE;

	/**
	 * Coordinator account for this item, loaded through a lazy proxy; NotAudited keeps its changes
	 * out of the audit revisions recorded for this entity.
	 */
	@NotAudited
	@ManyToOne
	@LazyToOne(LazyToOneOption.PROXY)
	@JoinColumn(name = "FKCOORDACCOUNT_ID")
	private Account coordinator;

	/**
	 * Constructor.
	 */
	public RatingContributionItem() {
		// The weight keeps its field default of ONE and the reference stays null until set.
		super();
	}

	/**
	 * Constructor.
	 *
	 * @param reference
	 * @param weight
	 */
	public RatingContributionItem(final IQuestionReference reference, final BigDecimal weight) {
		super();
		this.reference = reference;
		// A null weight becomes ONE, so the not-null CI_WEIGHT column gets a value; a weight such
		// as 2.5 is stored unchanged.
		this.setWeight(weight != null ? weight : AbstractRatingService.ONE);
	}

	/**
	 * @return the reference
	 */
	@Override
	public IQuestionReference getReference() {
		return this.reference;
	}

	/**
	 * @param reference
	 *            the reference to set
	 */
	@Override
	public void setReference(final IQuestionReference reference) {
		this.reference = reference;
	}

	/**
	 * @return the contribution
	 */
	@Override
	public IAbstractResponderContribution getContribution() {
		return this.contribution;
	}

	/**
	 * @param contribution
	 *            the contribution to set
	 */
	@Override
	public void setContribution(final IAbstractResponderContribution contribution) {
		// The mapping is read-only, so this assignment alone does not change the
		// FKCTRITEMRESPCTR_ID column when the entity is flushed.
		this.contribution = contribution;
	}

	/**
	 * @return the weight
	 */
	@Override
	public BigDecimal getWeight() {
		return this.weight;
	}

	/**
	 * @param weight
	 *            the weight to set
	 */
	@Override
	public void setWeight(final BigDecimal weight) {
		// Stores the value exactly as given, including null; only the two-argument constructor
		// swaps null for ONE.
		this.weight = weight;
	}

	/**
	 * @return the coordinator
	 */
	@Override
	public Account getCoordinator() {
		return this.coordinator;
	}

	/**
	 * @param coordinator
	 *            the coordinator to set
	 */
	@Override
	public void setCoordinator(Account coordinator) {
		this.coordinator = coordinator;
	}

}
