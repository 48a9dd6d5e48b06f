/*
 * Describes a versionable participant record. It holds a set of role entities with add, remove and
 * query operations, plus a dynamic reference and the account entity that owns the roles.
 */
package com.dradenor.suite.modules.participant.decomposed.domain;

import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.ParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.impl.IAccessibleParticipant;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IParticipant extends IDomainObjectVersionable, IAccessibleParticipant {

    Set<ParticipantRole> getRoles();

    /**
     * Role values as IParticipantRole; TemplateRolesAssigner copies this list before applying copy
     * rules, so the returned list itself is not changed there.
     */
    List<IParticipantRole> getRolesEnums();

    void setRoles(Set<ParticipantRole> roles);

    void addRoles(Set<ParticipantRole> roles);

    void addRole(ParticipantRole role);

    void removeRoles(Set<ParticipantRole> roles);

    void removeRole(ParticipantRole role);

    boolean hasRole(IParticipantRole role);

    boolean hasRoles(Collection<IParticipantRole> roles);

    DynamicReference getDynamicReference();

    void setDynamicReference(DynamicReference dynamicReference);

    /**
     * The account entity holding the roles; TemplateRolesAssigner compares it with the current
     * user and adds copied roles for it.
     */
    AbstractAccountEntity getOwner();
}
