/*
 * Responder contribution subtype, stored with discriminator "AC", that records who answered:
 * either one Account or one AccountGroup, each in its own lazily proxied foreign-key column.
 * setResponder sorts a general account entity into the matching field, and callers may also set
 * either field directly.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("AC")
@RelatedEntity(name = "qlfApprovalResponderContribution", XGOClass = AbstractInquiry.class)
@Audited
public class QLFApprovalResponderContribution extends QLFResponderContribution {

    @ManyToOne
    @LazyToOne(LazyToOneOption.PROXY)
    @JoinColumn(name = "FKRCACCOUNT_ID")
    private Account respondedBy;

    @ManyToOne
    @LazyToOne(LazyToOneOption.PROXY)
    @JoinColumn(name = "FKRCACCOUNTGROUP_ID")
    private AccountGroup groupRespondedBy;

    public QLFApprovalResponderContribution() {
        super();
    }

    /**
     * Only an Account goes to respondedBy; any other AbstractAccountEntity, including null, is
     * cast to AccountGroup and stored in groupRespondedBy, so a subtype that is neither raises
     * ClassCastException. The other field is left as it was, so two calls with different kinds
     * leave both fields set.
     */
    public void setResponder(final AbstractAccountEntity responder) {
        if (responder instanceof Account) {
            this.setRespondedBy((Account) responder);
        } else {
            this.setGroupRespondedBy((AccountGroup) responder);
        }
    }

    public Account getRespondedBy() {
        return respondedBy;
    }

    public void setRespondedBy(final Account respondedBy) {
        this.respondedBy = respondedBy;
    }

    public AccountGroup getGroupRespondedBy() {
        return groupRespondedBy;
    }

    public void setGroupRespondedBy(AccountGroup groupRespondedBy) {
        this.groupRespondedBy = groupRespondedBy;
    }

    public QLFApprovalResponderContribution(final IInquiry inquiry) {
        super(inquiry);
    }

}
