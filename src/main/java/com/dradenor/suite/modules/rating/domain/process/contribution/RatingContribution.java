/*
 * Concrete contribution stored with "R" in the shared contribution table's discriminator column.
 * It adds no state and forwards each of its three constructors unchanged to its parent class.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * Responder Contribution for Rating
 *
 */
@Audited
@Entity
@DiscriminatorValue("R")
@RelatedEntity(name = "ratingContribution", XGOClass = AbstractRating.class)
public class RatingContribution extends RatingHumanResponderContribution {

    public RatingContribution() {
        super();
    }

    public RatingContribution(Long id) {
        super(id);
    }

    /**
     * Passes both the inquiry and the responding account to the parent constructor, which receives
     * them at construction.
     */
    public RatingContribution(IAbstractInquiry inquiry, Account respondedBy) {
        super(inquiry, respondedBy);
    }

}
