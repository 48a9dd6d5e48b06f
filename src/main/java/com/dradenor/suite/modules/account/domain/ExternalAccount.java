/*
 * Audited account entity for external users, stored with discriminator E, keyed by login and typed
 * with ExternalAccountGroup and ExternalPerson. It tracks a synchronization state that starts as
 * NOT_SYNCHRONIZED and always reports itself as not internal.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.domain.ISynchronizable;
import com.dradenor.suite.kernel.domain.SynchronizationState;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;

import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("E")
@XGOEntity(name = "externalAccount", keyAttributeString = "[login]")
public class ExternalAccount extends Account<ExternalAccountGroup, ExternalPerson> implements ISynchronizable {

    public ExternalAccount() {
    }

    public ExternalAccount(Long id) {
        super(id);
    }

    public ExternalAccount(String login) {
        super(login);
    }

    /**
     * Maps the inherited groups field lazily through the AccountToGroup table, with its own audit
     * join table. Deleting a linked group is marked forbidden, and the groups must exist in the
     * database when validated in the Flush group.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToMany(fetch = FetchType.LAZY, targetEntity = ExternalAccountGroup.class)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @JoinTable(
            name = "AccountToGroup",
            joinColumns = @JoinColumn(name = "accountId"),
            inverseJoinColumns = @JoinColumn(name = "groupId")
    )
    @AuditJoinTable(
            name = "AUDIT_AccountToGroupExt",
            inverseJoinColumns = @JoinColumn(name = "groupId")
    )
    @ExistsInDB(groups = Flush.class)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    public Set<ExternalAccountGroup> getGroups() {
        return groups;
    }

    /**
     * Narrows the return type; the cast fails if super.copy returns an instance of another class.
     */
    @Override
    public ExternalAccount copy() {
        return (ExternalAccount) super.copy();
    }

    /**
     * Stored by constant name in A_SYNCHRSTATE.
     */
    @Column(name = "A_SYNCHRSTATE", length = 50)
    @Enumerated(EnumType.STRING)
    private SynchronizationState synchronizationState = SynchronizationState.NOT_SYNCHRONIZED;

    @Override
    public SynchronizationState getSynchronizationState() {
        return synchronizationState;
    }

    @Override
    public void setSynchronizationState(SynchronizationState synchronizationState) {
        this.synchronizationState = synchronizationState;
    }

    /**
     * Final, so no subclass can report itself as internal.
     */
    @Override
    public final boolean isInternal() {
        return false;
    }
}
