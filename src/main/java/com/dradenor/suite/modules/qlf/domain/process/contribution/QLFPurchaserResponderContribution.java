/*
 * Responder contribution subtype stored under discriminator "HC" with no fields of its own. Its
 * inquiry constructor runs the no-argument parent constructor and then setInquiry, which leaves
 * the same state as QLFResponderContribution(inquiry).
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("HC")
@RelatedEntity(name = "qlfHumanResponderContribution", XGOClass = AbstractInquiry.class)
@Audited
public class QLFPurchaserResponderContribution extends QLFResponderContribution {

    public QLFPurchaserResponderContribution() {
        super();
    }

    public QLFPurchaserResponderContribution(final IInquiry inquiry) {
        this.setInquiry(inquiry);
    }

    public QLFPurchaserResponderContribution(final Long id) {
        super(id);
    }

}
