/*
 * Represents a participant tied to one AccountGroup, stored as the "GP" row type in the shared
 * participant table. It inherits role handling from BaseParticipant. The group is reported as the
 * owner, which BaseParticipant.getEntity also returns. clone produces a copy that shares the group
 * and dynamic reference but holds its own role objects.
 */
package com.dradenor.suite.modules.participant.decomposed.domain.impl;

import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.decomposed.domain.IGroupParticipant;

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
 * Implementation of {@link IGroupParticipant}.
 * 
 */
@Entity
@DiscriminatorValue("GP")
@RelatedEntity(name = "groupParticipant", keyAttributeString = "[group#name]", XGOClass = void.class)
@Audited
public class GroupParticipant extends BaseParticipant implements IGroupParticipant {

    /**
     * Many-to-one link in the FK_GROUP_ID column; getGroup and getOwner both return it, so
     * setGroup changes the owner as well.
     */
    @Relation
    @ManyToOne
    @JoinColumn(name = "FK_GROUP_ID")
    @Access(AccessType.PROPERTY)
    @ExistsInDB(groups = Flush.class)
    private AccountGroup group;

    /**
     * Used by clone and by JPA when loading rows; group starts null and roles empty.
     */
    public GroupParticipant() {
    }

    /**
     * @param id group participant id
     */
    protected GroupParticipant(Long id) {
        // Only the id is set; the group stays null until setGroup is called.
        super(id);
    }

    public GroupParticipant(AccountGroup group, Set<ParticipantRole> roles) {
        // The inherited roles set is already initialized here, so the given roles are copied into
        // it; null roles throw NullPointerException.
        addRoles(roles);
        this.group = group;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AccountGroup getGroup() {
        return group;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setGroup(AccountGroup group) {
        this.group = group;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AbstractAccountEntity getOwner() {
        return group;
    }

    /**
     * Clones participant creating new participant role instances that keep the ids of the original roles.
     *
     * {@inheritDoc}
     */
    @Override
    public BaseParticipant clone() {
        GroupParticipant participant = new GroupParticipant();
        // Same id, same AccountGroup and same DynamicReference objects, since these setters assign
        // directly.
        participant.setId(this.getId());
        participant.setGroup(group);
        participant.setDynamicReference(this.getDynamicReference());
        // roles are not shared, each one is copied into a new instance with the same id
        Set<ParticipantRole> newRoles = new HashSet<>();
        for (ParticipantRole curRole : this.getRoles()) {
            // A new role object per original, carrying over the id, keeps the two role sets
            // independent.
            ParticipantRole roleToAdd = new ParticipantRole(curRole.getRole());
            roleToAdd.setId(curRole.getId());
            newRoles.add(roleToAdd);
        }
        participant.setRoles(newRoles);
        return participant;
    }
}
