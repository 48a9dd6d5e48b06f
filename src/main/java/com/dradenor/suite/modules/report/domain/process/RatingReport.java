/*
 * Abstract base for reports built on a set of considered ratings, stored through
 * RATING_REPORT_NEW. The singular accessors treat that set as single-valued, and the
 * business-object accessors expose the same set as generic domain objects. Publishing is refused
 * when any considered rating is confidential, and copy() gives the copy its own set.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.report.definition.IRatingReportDefinition;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Audited
@Entity
@XGOEntity(name = "ratingReport", keyAttributeString = "[title]")
public abstract class RatingReport extends Report implements IRatingReport, IRatingReportDefinition {

	/**
	 * Unlike the portfolio sets, this one has no LazyCollection override, so Hibernate loads it
	 * lazily, as it does by default for OneToMany.
	 */
	@OneToMany
	@Fetch(FetchMode.SELECT)
	@JoinTable(name = "RATING_REPORT_NEW", joinColumns = @JoinColumn(name = "FKREPORTRATING_REPORT_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKINQUIRYRATING_REPORT_ID"))
	@AuditJoinTable(name = "AUDIT_RATING_REPORT")
	@Relation
	@ExistsInDB(groups = Flush.class)
	private Set<Rating> consideredRatings = new HashSet<>();

	@Override
	public Set<Rating> getConsideredRatings() {
		return consideredRatings;
	}

	@Override
	public void setConsideredRatings(Set<Rating> consideredRatings) {
		this.consideredRatings = consideredRatings;
	}

	/**
	 * CollectionUtils.isNotEmpty is also false for null, so a null set gives null here instead of
	 * an exception; with several ratings the element returned follows set iteration order.
	 */
	@Override
	public Rating getConsideredRating() {
		if (CollectionUtils.isNotEmpty(getConsideredRatings())) {
			return getConsideredRatings().iterator().next();
		} else {
			return null;
		}
	}

	/**
	 * clear() is called on the set directly, so this throws if the set is null;
	 * setConsideredRating(null) just leaves it empty.
	 */
	@Override
	public void setConsideredRating(Rating consideredRating) {
		getConsideredRatings().clear();
		if (consideredRating != null) {
			getConsideredRatings().add(consideredRating);
		}
	}

	@Override
	public RatingReport copy() {
		RatingReport report = (RatingReport) super.copy();
		// A new set holding the same Rating elements keeps the singular setter on one report from
		// clearing the other's ratings.
		report.setConsideredRatings(new HashSet<>(getConsideredRatings()));
		return report;
	}

	@Override
	public boolean isAllowPublish() {
		// Example: with ratings r1 (not confidential) and r2 (confidential), the loop returns
		// false at r2 whatever the parent would decide. Only when no rating is confidential, or
		// the set is empty, does the parent's rule apply.
		for (Rating r : getConsideredRatings()) {
			if (r.isConfidential()) {
				return false;
			}
		}
		return super.isAllowPublish();
	}

	public void setBusinessObjects(Set<? extends IDomainObject> businessObjects) {
		// Stores the given set itself as the considered ratings, just as setConsideredRatings
		// does.
		setConsideredRatings((Set<Rating>) businessObjects);

	}

	/**
	 * Returns the live considered-ratings set, not a copy.
	 */
	public Set<? extends IDomainObject> getBusinessObjects() {
		return getConsideredRatings();
	}
}
