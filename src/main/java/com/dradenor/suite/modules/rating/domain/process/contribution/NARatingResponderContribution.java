/*
 * Concrete contribution stored with "N" in the shared contribution table's discriminator column;
 * it adds no state and forwards each of its three constructors unchanged to the base class.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * NA Responder Contribution for Rating
 *
 */
@Audited
@Entity
@DiscriminatorValue("N")
@RelatedEntity(name = "ratingNAContribution", XGOClass = AbstractRating.class)
public class NARatingResponderContribution extends RatingAbstractResponderContribution
        implements INAResponderContribution {

    public NARatingResponderContribution() {
        super();
    }

    public NARatingResponderContribution(Long id) {
        super(id);
    }

    /**
     * Sets the inquiry through the base setter; because that column is not updatable, the inquiry
     * is only stored if it is set before the first insert.
     */
    public NARatingResponderContribution(IAbstractInquiry inquiry) {
        super(inquiry);
    }

}
