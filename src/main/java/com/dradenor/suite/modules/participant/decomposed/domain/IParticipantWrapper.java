/*
 * View of one participant for display and editing. It covers the account entity, its roles and two
 * permission flags. It also holds a parent/child tree and free-form serializable attributes stored
 * under string keys.
 */
package com.dradenor.suite.modules.participant.decomposed.domain;

import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface IParticipantWrapper {
    Collection<IParticipantRole> getRoles();

    boolean hasPermissionsForHisRoles();

    boolean hasPermissionsForDisplaying();

    boolean hasRole(IParticipantRole role);

    /**
     * Unlike hasRole, this tells whether the role is allowed for this participant at all, not
     * whether the participant holds it.
     */
    boolean supportRole(IParticipantRole role);

    AbstractAccountEntity getEntity();

    void setHasPermissionsForDisplaying(boolean hasPermissionsForDisplaying);

    void setHasPermissionsForHisRoles(boolean hasPermissionsForHisRoles);

    void setPersonKeyString(String personKeyString);

    List<IParticipantWrapper> getChildren();

    void setChildren(List<IParticipantWrapper> children);

    IParticipantWrapper getParent();

    void setParent(IParticipantWrapper parent);

    /**
     * The roles this wrapper may hold; NewParticipantWrapper allows null here and then lets the
     * parent decide.
     */
    IParticipantRole[] getSupportedRoleDefinition();


    void addCustomAttribute(String key, Serializable value);

    void removeCustomAttribute(String key);

    Serializable getCustomAttribute(String key);
}
