/*
 * Abstract audited entity for auto responder contributions; it adds no columns, so concrete
 * subclasses supply the discriminator values.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution;

import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * Abstract Auto Responder Contribution
 *
 */
@Audited
@Entity
public abstract class EVAAutoResponderContribution extends RatingAbstractResponderContribution implements
        IAutoResponderContribution {

    public EVAAutoResponderContribution() {
    }

}
