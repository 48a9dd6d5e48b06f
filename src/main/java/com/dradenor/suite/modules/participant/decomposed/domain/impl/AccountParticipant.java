/*
 * Represents a participant tied to one Account, stored as the "AP" row type in the shared
 * participant table. Role handling is inherited from BaseParticipant. This class adds the account
 * link and reports the account as the owner, which BaseParticipant.getEntity also returns. It
 * builds copies through clone, which shares the account and dynamic reference but gives the copy
 * its own role objects.
 */
package com.dradenor.suite.modules.participant.decomposed.domain.impl;

import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.domain.IAccountParticipant;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

/**
 * Implementation of {@link IAccountParticipant}.
 * 
 */
@Entity
@DiscriminatorValue("AP")
@RelatedEntity(name = "accountParticipant",
               keyAttributeString = "[account#login],[account#person#firstName] [account#person#lastName]",
               XGOClass = void.class)
@Audited
public class AccountParticipant extends BaseParticipant implements IAccountParticipant {

    /**
     * Many-to-one link kept in the FK_ACCOUNT_ID column; it is what both getAccount and getOwner
     * return, so changing it through setAccount also changes the participant's owner.
     */
    @Relation
    @ManyToOne
    @JoinColumn(name = "FK_ACCOUNT_ID")
    @Access(AccessType.PROPERTY)
    @ExistsInDB(groups = Flush.class)
    private Account account;

    /**
     * Used by clone and needed by JPA to build loaded rows; it leaves account null and the roles
     * set empty.
     */
    public AccountParticipant() {
    }

    /**
     * @param accountParticipantId participant id
     */
    public AccountParticipant(Long accountParticipantId) {
        super(accountParticipantId);
    }

    /**
     * The roles field is already an empty HashSet when this body runs, so addRoles copies the
     * given roles into it instead of keeping the caller's set; a null roles argument makes addAll
     * throw NullPointerException.
     */
    public AccountParticipant(Account account, Set<ParticipantRole> roles) {
        addRoles(roles);
        this.account = account;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Account getAccount() {
        return account;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AbstractAccountEntity getOwner() {
        return account;
    }

    /**
     * Clones participant creating new participant role instances that keep the ids of the original roles.
     *
     * {@inheritDoc}
     */
    @Override
    public BaseParticipant clone() {
        // The copy keeps the same id, so it stands for the same stored participant, and it
        // receives the very same Account and DynamicReference objects because those setters assign
        // directly.
        AccountParticipant participant = new AccountParticipant();
        participant.setId(this.getId());
        participant.setAccount(account);
        participant.setDynamicReference(this.getDynamicReference());
        // roles are not shared, each one is copied into a new instance with the same id
        Set<ParticipantRole> newRoles = new HashSet<>();
        for (ParticipantRole curRole : getRoles()) {
            // Each role is rebuilt from its converted role value and given the old id, so editing
            // the copy's role set leaves the original's untouched.
            ParticipantRole roleToAdd = new ParticipantRole(curRole.getRole());
            roleToAdd.setId(curRole.getId());
            newRoles.add(roleToAdd);
        }
        // setRoles stores this new set as is, so it becomes the clone's own role collection.
        participant.setRoles(newRoles);
        return participant;
    }
}
