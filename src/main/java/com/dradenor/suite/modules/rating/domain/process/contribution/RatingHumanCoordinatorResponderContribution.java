/*
 * Human responder contribution stored with discriminator value "C" and registered under the name
 * coordinatorContribution. It adds no fields or behaviour of its own, and each constructor passes
 * its arguments unchanged to RatingHumanResponderContribution.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue(value = "C")
@RelatedEntity(name = "coordinatorContribution", XGOClass = AbstractRating.class)
public class RatingHumanCoordinatorResponderContribution extends RatingHumanResponderContribution {

	/**
	 * Constructor.
	 */
	public RatingHumanCoordinatorResponderContribution() {
		super();
	}

	/**
	 * Constructor.
	 *
	 * @param rating
	 * @param respondedBy
	 */
	public RatingHumanCoordinatorResponderContribution(IAbstractInquiry rating, Account respondedBy) {
		// The parent constructor keeps the responding account and hands the inquiry to its own
		// parent.
		super(rating, respondedBy);
	}

	/**
	 * Constructor.
	 *
	 * @param id
	 */
	public RatingHumanCoordinatorResponderContribution(Long id) {
		super(id);
	}

}
