/*
 * Concrete contribution stored in the shared contribution table with "AD" in the two-character
 * OBJECT_TYPE discriminator. Apart from inherited state, it holds only a many-to-one link to a
 * Rating, kept in the FKRCINQPRIMARYEVA_ID column.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

/**
 * Dependent Auto Responder Contribution
 *
 */
@Audited
@Entity
@DiscriminatorValue("AD")
@RelatedEntity(name = "evaDependentContribution", XGOClass = AbstractRating.class)
public class EVADependentContribution extends EVAAutoResponderContribution implements IDependentContribution {

    /**
     * JPA treats a many-to-one as optional by default, and nothing here checks for null, so
     * readers of this field must handle a contribution with no linked rating.
     */
    @ManyToOne
    @JoinColumn(name = "FKRCINQPRIMARYEVA_ID")
    private Rating primaryEvaluation;

    public Rating getPrimaryEvaluation() {
        return primaryEvaluation;
    }

    public void setPrimaryEvaluation(Rating primaryEvaluation) {
        this.primaryEvaluation = primaryEvaluation;
    }
}
