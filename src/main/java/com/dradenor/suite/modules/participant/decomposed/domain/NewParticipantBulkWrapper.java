/*
 * Wrapper for editing roles in bulk: instead of a role collection, it keeps a map from role to
 * PRESENT, ABSENT or UNDEFINED. Child wrappers hold no map and read the root's map through their
 * parent chain, so a whole tree shares one map. Every constructor passes an empty role set to the
 * base class.
 */
package com.dradenor.suite.modules.participant.decomposed.domain;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Collections;
import java.util.Map;

public class NewParticipantBulkWrapper<T extends IParticipantRole> extends NewParticipantWrapper<T> {

    public static enum STATE {
        PRESENT, ABSENT, UNDEFINED
    }

    ;

    /**
     * Set only by the root constructors, each of which rejects a null map; the child constructor
     * leaves it null.
     */
    protected Map<IParticipantRole, STATE> bulkRoles = null;

    /**
     * Child constructor: it assigns the parent field directly, without the setParent check. With
     * no supported role array, supportRole defers to this parent.
     */
    public NewParticipantBulkWrapper(NewParticipantBulkWrapper parent) {
        super(Collections.EMPTY_SET, null);
        Preconditions.checkNotNull(parent);
        this.parent = parent;
    }

    public NewParticipantBulkWrapper(Map<IParticipantRole, STATE> roles, T[] supportedRoleDefinition) {
        super(Collections.EMPTY_SET, supportedRoleDefinition);
        Preconditions.checkNotNull(roles);
        this.bulkRoles = roles;
    }

    public NewParticipantBulkWrapper(Account entity,
                                     Map<IParticipantRole, STATE> roles, T[] supportedRoleDefinition) {
        super(entity, Collections.EMPTY_SET, supportedRoleDefinition);
        Preconditions.checkNotNull(roles);
        this.bulkRoles = roles;
    }

    public NewParticipantBulkWrapper(AccountGroup entity,
                                     Map<IParticipantRole, STATE> roles, T[] supportedRoleDefinition) {
        super(entity, Collections.EMPTY_SET, supportedRoleDefinition);
        Preconditions.checkNotNull(roles);
        this.bulkRoles = roles;
    }

    /**
     * Recurses up the parent chain and returns the map of the wrapper that has no parent.
     */
    public Map<IParticipantRole, STATE> getBulkRoles() {
        if (parent != null) {
            return ((NewParticipantBulkWrapper) parent).getBulkRoles();
        }
        return bulkRoles;
    }

    @Override
    public void setParent(IParticipantWrapper parent) {
        // Also rejects null, since instanceof is false for null.
        Preconditions.checkArgument(parent instanceof NewParticipantBulkWrapper, "parent must be NewParticipantBulkWrapper");
        super.setParent(parent);
    }

    /**
     * Reads the shared root map through the parent's getBulkRoles. Returns null for a
     * role not in the map.
     */
    public STATE getBulkRoleState(IParticipantRole role) {
        if (this.getParent() != null) {
            NewParticipantBulkWrapper parent = (NewParticipantBulkWrapper) this.getParent();
            return (STATE) parent.getBulkRoles().get(role);
        }

        return bulkRoles.get(role);
    }
}
