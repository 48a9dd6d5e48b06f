/*
 * Audited participant entry, registered as related to MctActivity, that pairs an Account with a
 * MctActivityParticipantRole. The account and role values are held by BaseAccountParticipant, and
 * this class maps them onto the mct_actacc table by overriding the inherited getters with property
 * access. Both constructors only forward to the base class.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.BaseAccountParticipant;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "mct_actacc")
@RelatedEntity(name = "mctActivityParticipant",
        XGOClass = MctActivity.class,
        keyAttributeString = "[account#login],[account#person#firstName] [account#person#lastName]")
public class MctActivityParticipant extends BaseAccountParticipant<Account, MctActivityParticipantRole> {

    /**
     * An explicit no-arg constructor is needed by JPA, because declaring the two-argument
     * constructor removes the implicit one.
     */
    public MctActivityParticipant() {
        super();
    }

    public MctActivityParticipant(Account account, MctActivityParticipantRole mctActivityParticipantRole) {
        super(account, mctActivityParticipantRole);
    }

    /**
     * Foreign key fkmctactacc_acc_id; the account's existence is validated only in the Flush
     * group.
     */
    @Override
    @ManyToOne
    @JoinColumn(name = "fkmctactacc_acc_id")
    @Access(AccessType.PROPERTY)
    @ExistsInDB(groups = Flush.class)
    public Account getAccount() {
        return super.getAccount();
    }

    /**
     * Stored as the enum name in a column of up to 256 characters.
     */
    @Override
    @Column(name = "mctactacc_role", length = 256)
    @Enumerated(EnumType.STRING)
    @Access(AccessType.PROPERTY)
    public MctActivityParticipantRole getRole() {
        return super.getRole();
    }
}
