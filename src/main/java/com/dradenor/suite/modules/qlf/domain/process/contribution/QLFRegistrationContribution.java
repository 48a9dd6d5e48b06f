/*
 * Responder contribution subtype, stored under discriminator "R", that records the single Account
 * that responded. It maps that account to FKRCACCOUNT_ID, the same column name the "AC" subtype
 * uses, so both share one column in the single table. getInquiry is overridden to carry Relation
 * metadata naming Registration instead of BaseInquiry, and it returns the parent's inquiry
 * unchanged.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("R")
@RelatedEntity(name = "qlfRegistrationResponderContribution", XGOClass = Registration.class)
@Audited
public class QLFRegistrationContribution extends QLFResponderContribution {

    @ManyToOne
    @LazyToOne(LazyToOneOption.PROXY)
    @JoinColumn(name = "FKRCACCOUNT_ID")
    private Account respondedBy;

    public QLFRegistrationContribution(final IInquiry inquiry) {
        super(inquiry);
    }

    public QLFRegistrationContribution() {
        super();
    }

    public Account getRespondedBy() {
        return respondedBy;
    }

    public void setRespondedBy(final Account respondedBy) {
        this.respondedBy = respondedBy;
    }

    @Override
    @Relation(relatedEntityClass = Registration.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    public IInquiry getInquiry() {
        return super.getInquiry();
    }

}
