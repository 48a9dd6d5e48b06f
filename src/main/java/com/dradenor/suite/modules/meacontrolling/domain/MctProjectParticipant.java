/*
 * Audited JPA entity tying an account to a role within a project. The account and role values are
 * kept by BaseAccountParticipant. This class overrides their getters only to attach column
 * mappings, and it uses property access so Hibernate reads and writes through those accessors.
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
@Entity(name = "mct_projacc")
@RelatedEntity(name = "mctProjectParticipant", XGOClass = MctProject.class, keyAttributeString = "[account#login],[account#person#firstName] [account#person#lastName]")
public class MctProjectParticipant extends BaseAccountParticipant<Account, MctProjectParticipantRole> {

    /**
     * JPA needs a no-argument constructor to create instances when loading rows.
     */
    public MctProjectParticipant() {

    }

    public MctProjectParticipant(Account account, MctProjectParticipantRole mctProjectParticipantRole) {
        super(account, mctProjectParticipantRole);
    }

    @Override
    @ManyToOne
    @JoinColumn(name = "fkmctprojacc_acc_id")
    @Access(AccessType.PROPERTY)
    @ExistsInDB(groups = Flush.class)
    public Account getAccount() {
        return super.getAccount();
    }

    /**
     * The role is stored by constant name in a column of up to 256 characters, so renaming a
     * MctProjectParticipantRole constant breaks stored rows.
     */
    @Override
    @Column(name = "mctprojacc_role", length = 256)
    @Enumerated(EnumType.STRING)
    @Access(AccessType.PROPERTY)
    public MctProjectParticipantRole getRole() {
        return super.getRole();
    }
}
