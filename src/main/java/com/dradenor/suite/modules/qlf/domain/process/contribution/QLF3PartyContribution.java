/*
 * Responder contribution subtype with no state of its own: it is stored as rows with discriminator
 * "TP" in the single table inherited from QLFResponderContribution, and both constructors pass
 * straight to the matching parent constructor.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("TP")
@RelatedEntity(name = "qlf3PartyResponderContribution", XGOClass = AbstractInquiry.class)
@Audited
public class QLF3PartyContribution extends QLFResponderContribution {

    public QLF3PartyContribution() {
        super();
    }

    public QLF3PartyContribution(final IInquiry inquiry) {
        super(inquiry);
    }

}
