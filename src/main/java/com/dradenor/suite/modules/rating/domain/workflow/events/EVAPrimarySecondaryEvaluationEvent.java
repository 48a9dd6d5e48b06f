/*
 * Inquiry event that links one secondary rating to the primary ratings of a single responsible
 * account. It reports the secondary rating as its domain object and that rating's name as
 * additional info. It also builds a reason text across successive addReason calls.
 */
package com.dradenor.suite.modules.rating.domain.workflow.events;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.view.utils.StringsUtil;

import java.util.ArrayList;
import java.util.List;

public class EVAPrimarySecondaryEvaluationEvent extends EVAInquiryEvent{
	
	private Rating secondaryRating;	
	private Account primaryRatingsResponsible;
	/**
	 * Starts as an empty list, so addPrimaryRatingOfOneResponsible works without calling the
	 * setter first. If the setter is given null, a later add throws NullPointerException.
	 */
	private List<Rating> primaryRatingsOfOneResponsible = new ArrayList<Rating>();
	private String reason;

	public List<Rating> getPrimaryRatingsOfOneResponsible() {
		return primaryRatingsOfOneResponsible;
	}

	public void setPrimaryRatingsOfOneResponsible(List<Rating> primaryRatingsOfOneResponsible) {
		this.primaryRatingsOfOneResponsible = primaryRatingsOfOneResponsible;
	}
	
	public void addPrimaryRatingOfOneResponsible(Rating primaryRatingOfOneResponsible) {
		this.primaryRatingsOfOneResponsible.add(primaryRatingOfOneResponsible);
	}

	public Rating getSecondaryRating() {
		return secondaryRating;
	}

	public void setSecondaryRating(Rating secondaryRating) {
		this.secondaryRating = secondaryRating;
	}

	/**
	 * Throws NullPointerException if setSecondaryRating has not been called with a non-null
	 * rating.
	 */
	@Override
	public String getAdditionalInfo() {
		return secondaryRating.getName();
	}
	
	/**
	 * Returns the secondary rating in place of the superclass's domain object.
	 */
	@Override
	public DomainObject getDomainObject() {
		return secondaryRating;
	}

	public Account getPrimaryRatingsResponsible() {
		return primaryRatingsResponsible;
	}

	public void setPrimaryRatingsResponsible(Account primaryRatingsResponsible) {
		this.primaryRatingsResponsible = primaryRatingsResponsible;
	}

	@Override
	public String getReason() {
		return reason;
	}

	/**
	 * The first call sets the reason and each later call appends "; " plus the new text. Each text
	 * first passes through StringsUtil.representString, so two calls give first + "; " + second.
	 */
	public void addReason(String reason) {
		if (this.reason == null) {
			this.reason = StringsUtil.representString(reason);
		} else {
			this.reason += "; " + StringsUtil.representString(reason);
		}
	}
}
