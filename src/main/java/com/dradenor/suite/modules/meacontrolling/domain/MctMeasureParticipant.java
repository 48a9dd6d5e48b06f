/*
 * Maps an account-and-role participant of a measure to the mct_meaacc table, reusing the account
 * and role state kept by BaseAccountParticipant. The getters are overridden only to attach the
 * column mappings through property access. The class is marked deprecated.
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
@Entity(name = "mct_meaacc")
@RelatedEntity(name = "mctMeasureParticipant", XGOClass = MctMeasure.class,
        keyAttributeString = "[account#login],[account#person#firstName] [account#person#lastName]")
@Deprecated
public class MctMeasureParticipant extends BaseAccountParticipant<Account, MctMeasureParticipantRole> {

    public MctMeasureParticipant() {
    }

    /**
     * Passes both values to BaseAccountParticipant, which stores them.
     */
    public MctMeasureParticipant(Account account,
                                 MctMeasureParticipantRole mctMeasureParticipantRole) {
        super(account, mctMeasureParticipantRole);
    }

    /**
     * Property access puts the foreign-key mapping on this getter, so the account is read and
     * written through the inherited accessors.
     */
    @Override
    @ManyToOne()
    @JoinColumn(name = "fkmctmeaacc_acc_id")
    @ExistsInDB(groups = Flush.class)
    @Access(AccessType.PROPERTY)
    public Account getAccount() {
        return super.getAccount();
    }

    /**
     * Stored by constant name, so renaming a role constant leaves existing rows unreadable.
     */
    @Override
    @Column(name = "mctmeaacc_role", length = 256)
    @Enumerated(EnumType.STRING)
    @Access(AccessType.PROPERTY)
    public MctMeasureParticipantRole getRole() {
        return super.getRole();
    }
}
