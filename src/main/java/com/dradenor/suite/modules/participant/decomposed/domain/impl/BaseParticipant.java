/*
 * Holds what account and group participants share: a role set and an embedded dynamic reference,
 * all kept in one PARTICIPANT table whose OBJECT_TYPE column tells the subclasses apart. Role
 * queries compare the IParticipantRole values that each ParticipantRole converts back from its
 * stored string. Role edits, by contrast, add or remove ParticipantRole objects directly in the
 * set. Subclasses supply getOwner, which getEntity forwards to, and clone.
 */
package com.dradenor.suite.modules.participant.decomposed.domain.impl;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

/**
 * Base class for participants (either account or group). This class is responsible for operating with roles.
 */
@Entity(name = "PARTICIPANT")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@RelatedEntity(name = "participant", keyAttributeString = "[id]", XGOClass = void.class)
@Audited
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public abstract class BaseParticipant extends DomainObjectVersionable implements IParticipant {

    /**
     * Many-to-many through PARTICIPANTTOROLE, loaded lazily; only merge cascades, so
     * ParticipantRole objects that are not yet stored are not persisted by saving a participant.
     * Envers records the link but not the role entities' own history.
     */
    @ManyToMany(fetch = FetchType.LAZY,
                targetEntity = ParticipantRole.class,
                cascade = {CascadeType.MERGE})
    @Relation
    @JoinTable(name = "PARTICIPANTTOROLE",
               joinColumns = @JoinColumn(name = "FK_PARTICIPANT_ID"),
               inverseJoinColumns = @JoinColumn(name = "FK_ROLE_ID"))
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    @Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
    private Set<ParticipantRole> roles = new HashSet<>();

    /**
     * Its two fields are mapped to the DO_CLASSNAME and DO_ID columns of the participant row.
     */
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "domainObjectClassName", column = @Column(name = "DO_CLASSNAME")),
            @AttributeOverride(name = "domainObjectId", column = @Column(name = "DO_ID")) })
    @TransientField
    private DynamicReference dynamicReference;

    protected BaseParticipant() {
    }

    /**
     * Constructor.
     *
     * @param id participant id
     */
    protected BaseParticipant(Long id) {
        super(id);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Set<ParticipantRole> getRoles() {
        return roles;
    }

    @Override
    public List<IParticipantRole> getRolesEnums() {
        // One entry per ParticipantRole in the set, in the set's iteration order; the returned
        // list cannot be modified, so changes must go through the role methods.
        List<IParticipantRole> rolesString = new ArrayList<>(roles.size());
        for (ParticipantRole role : roles) {
            rolesString.add(role.getRole());
        }
        return Collections.unmodifiableList(rolesString);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRoles(Set<ParticipantRole> roles) {
        // The given set is kept by reference, not copied; passing null makes later addRole,
        // hasRole and similar calls throw NullPointerException.
        this.roles = roles;
    }

    @Override
    public void addRoles(Set<ParticipantRole> roles) {
        // Adds to the existing set; the argument must not be null.
        this.roles.addAll(roles);
    }

    @Override
    public void addRole(ParticipantRole role) {
        roles.add(role);
    }

    @Override
    public void removeRole(ParticipantRole role) {
        // Removal matches on ParticipantRole equality, not on the converted role value that
        // hasRole compares.
        roles.remove(role);
    }

    @Override
    public boolean hasRole(IParticipantRole role) {
        // Linear scan that converts each stored role and compares; role must be non-null since
        // equals is called on it, and an empty set gives false.
        for (ParticipantRole participantRole : roles) {
            if (role.equals(participantRole.getRole())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasRoles(Collection<IParticipantRole> rolesToCheck) {
        // every role to check must be among the participant's roles
        for (IParticipantRole roleToCheck : rolesToCheck) {
            // For example, with stored roles {A, B}, checking [A, C] finds A, fails on C and
            // returns false. An empty collection to check returns true.
            boolean found = false;
            for (ParticipantRole participantRole : roles) {
                if (roleToCheck.equals(participantRole.getRole())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void removeRoles(Set<ParticipantRole> roles) {
        // Like removeRole, this matches on ParticipantRole equality.
        this.roles.removeAll(roles);
    }

    @Override
    public DynamicReference getDynamicReference() {
        return this.dynamicReference;
    }

    @Override
    public void setDynamicReference(DynamicReference dynamicReference) {
        this.dynamicReference = dynamicReference;
    }

    /**
     * AccountParticipant and GroupParticipant both return a copy with the same id and new role
     * instances.
     */
    @Override
    public abstract BaseParticipant clone();

    @Override
    public AbstractAccountEntity getEntity() {
        // Yields the account for AccountParticipant and the group for GroupParticipant.
        return this.getOwner();
    }

}
