/*
 * Responder contribution subtype kept under discriminator "A" in the shared responder-contribution
 * table. It adds no fields, and its three constructors pass nothing, an id or an inquiry to the
 * matching QLFResponderContribution constructor.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("A")
@RelatedEntity(name = "qlfResultContribution", XGOClass = AbstractInquiry.class)
@Audited
public class QLFArchivingContribution extends QLFResponderContribution {

    public QLFArchivingContribution() {
        super();
    }

    public QLFArchivingContribution(final Long id) {
        super(id);
    }

	public QLFArchivingContribution(final IInquiry inquiry) {
		super(inquiry);
	}


}
