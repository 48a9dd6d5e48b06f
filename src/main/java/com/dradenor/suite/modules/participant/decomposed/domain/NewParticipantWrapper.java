/*
 * Default participant wrapper around an account or account group, its roles and the roles it may
 * hold. Once a parent is set, role reads and the his-roles permission flag come from the parent,
 * so a child mirrors its parent. Custom attributes live in a map created on first use. Equality
 * and hash code depend only on the wrapped entity.
 */
package com.dradenor.suite.modules.participant.decomposed.domain;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewParticipantWrapper<T extends IParticipantRole> implements IParticipantWrapper {

    protected AbstractAccountEntity entity;

    protected Collection<IParticipantRole> roles;

    protected String personKeyString;

    protected boolean hasPermissionsForHisRoles;

    protected boolean hasPermissionsForDisplaying;

    /**
     * True for the protected and Account constructors; false only for the AccountGroup
     * constructor.
     */
    protected boolean isAccountParticipant;

    protected List<IParticipantWrapper> children;

    protected IParticipantWrapper parent;

    protected Map<String, Serializable> customAttributes;

    /**
     * Null means this wrapper sets no restriction of its own; see supportRole.
     */
    protected T[] supportedRoleDefinition;

    /**
     * For subclasses that supply the entity later or load it themselves; the entity stays null
     * here.
     */
    protected NewParticipantWrapper(Collection<IParticipantRole> roles, T[] supportedRoleDefinition) {
        this.roles = roles;
        isAccountParticipant = true;
        this.supportedRoleDefinition = supportedRoleDefinition;
    }

    public NewParticipantWrapper(Account entity,
                                 Collection<IParticipantRole> roles, T[] supportedRoleDefinition) {
        Preconditions.checkNotNull(entity);
        this.entity = entity;
        this.roles = roles;
        isAccountParticipant = true;
        this.supportedRoleDefinition = supportedRoleDefinition;
    }

    /**
     * Groups get an empty person key, and hasPermissionsForHisRoles starts true for them, while
     * the other constructors leave it false.
     */
    public NewParticipantWrapper(AccountGroup entity,
                                 Collection<IParticipantRole> roles, T[] supportedRoleDefinition) {
        Preconditions.checkNotNull(entity);
        this.entity = entity;
        this.roles = roles;
        this.personKeyString = "";
        this.isAccountParticipant = false;
        this.hasPermissionsForHisRoles = true;
        this.supportedRoleDefinition = supportedRoleDefinition;
    }

    public AbstractAccountEntity getEntity() {
        return entity;
    }

    public void setEntity(AbstractAccountEntity entity) {
        this.entity = entity;
    }

    public Collection<IParticipantRole> getRoles() {
        // A child never uses its own roles field; the call recurses up to the root.
        return parent == null ? roles : parent.getRoles();
    }

    public boolean hasPermissionsForHisRoles() {
        // Delegated up the parent chain in the same way as getRoles.
        return parent == null ? hasPermissionsForHisRoles : parent.hasPermissionsForHisRoles();
    }

    public boolean hasPermissionsForDisplaying() {
        // Unlike the two methods above, this flag is not delegated to the parent.
        return hasPermissionsForDisplaying;
    }

    public boolean hasRole(IParticipantRole role) {
        // At the root, a null roles collection counts as not holding the role.
        return parent == null ? roles != null && roles.contains(role) : parent.hasRole(role);
    }

    public void setHasPermissionsForDisplaying(boolean hasPermissionsForDisplaying) {
        this.hasPermissionsForDisplaying = hasPermissionsForDisplaying;
    }

    public void setHasPermissionsForHisRoles(boolean hasPermissionsForHisRoles) {
        this.hasPermissionsForHisRoles = hasPermissionsForHisRoles;
    }

    /**
     * A wrapper's own array wins over the parent: with [A, B], supportRole(C) is false even if the
     * parent would support C. With no array the parent decides, and a root without an array
     * supports every role.
     */
    public boolean supportRole(IParticipantRole role) {
        if (supportedRoleDefinition != null) {
            for (T t : supportedRoleDefinition) {
                if (t.equals(role)) {
                    return true;
                }
            }

            return false;
        }
        if (parent != null) {
            return parent.supportRole(role);
        }
        return true;
    }

    public String getPersonKeyString() {
        return personKeyString;
    }

    public void setPersonKeyString(String personKeyString) {
        this.personKeyString = personKeyString;
    }

    public boolean isAccountParticipant() {
        return isAccountParticipant;
    }

    public List<IParticipantWrapper> getChildren() {
        return children;
    }

    public void setChildren(List<IParticipantWrapper> children) {
        this.children = children;
    }

    public IParticipantWrapper getParent() {
        return parent;
    }

    public void setParent(IParticipantWrapper parent) {
        this.parent = parent;
    }

    public T[] getSupportedRoleDefinition() {
        return supportedRoleDefinition;
    }

    @Override
    public void addCustomAttribute(String key, Serializable value) {
        if (customAttributes == null) {
            customAttributes = new HashMap<String, Serializable>();
        }
        customAttributes.put(key, value);
    }

    @Override
    public void removeCustomAttribute(String key) {
        if (customAttributes == null) {
            customAttributes = new HashMap<String, Serializable>();
        }
        customAttributes.remove(key);
    }

    @Override
    public Serializable getCustomAttribute(String key) {
        // Returns null both for a missing key and before any attribute has been added.
        if (customAttributes == null) {
            return null;
        }
        return customAttributes.get(key);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same runtime class, so a plain wrapper never equals a lazy or bulk
        // wrapper over the same entity.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NewParticipantWrapper that = (NewParticipantWrapper) o;

        // Only the entity is compared, so two wrappers for one account with different roles,
        // parents or attributes are equal.
        if (entity != null ? !entity.equals(that.entity) : that.entity != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: every wrapper without an entity hashes to 0.
        return entity != null ? entity.hashCode() : 0;
    }
}
