package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * HardFact Responder Contribution
 *
 */
@Audited
@Entity
@DiscriminatorValue("HF")
@RelatedEntity(name = "hardfactContribution", XGOClass = AbstractRating.class)
public class HardfactResponderContribution extends EVAAutoResponderContribution implements
        IHardFactResponderContribution {

}
