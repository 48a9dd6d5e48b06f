/*
 * Stores one participant role as a persisted string column. The constructor and setRole convert an
 * IParticipantRole to that string through ParticipantsUtil. getRole converts it back on each call,
 * so callers always work with IParticipantRole while the database holds only the string form.
 */
package com.dradenor.suite.modules.participant.decomposed.domain.impl;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.participant.IParticipantRole;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Class for participant's roles.
 *
 */
@Entity(name = "participantRole")
@RelatedEntity(name = "participantRole", keyAttributeString = "[role]", XGOClass = void.class)
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class ParticipantRole extends DomainObject {

    /**
     * Read and written through the field; the column is non-nullable, so a role must be set before
     * saving.
     */
    @Access(AccessType.FIELD)
    @Column(name = "role", nullable = false)
    @Attribute
    private String role;

    public ParticipantRole() {
    }

    /**
     * Constructor.
     *
     * @param role the participant's role
     */
    public ParticipantRole(IParticipantRole role) {
        // Converts at construction; the no-argument constructor leaves role null.
        this.role = ParticipantsUtil.convertParticipantRolesToStringPresentation(role);
    }

    /**
     * @return participant's role.
     */
    public IParticipantRole getRole() {
        // A new conversion runs on every call, and BaseParticipant's role checks depend on its
        // result.
        return ParticipantsUtil.convertParticipantRolesFromStringPresentation(role);
    }

    /**
     * @param role the participant's role to set
     */
    public void setRole(IParticipantRole role) {
        this.role = ParticipantsUtil.convertParticipantRolesToStringPresentation(role);
    }

    @Override
    public String toString() {
        // Shows the stored string form rather than the converted role.
        return "ParticipantRole{" + "role='" + role + '\'' + '}';
    }
}
