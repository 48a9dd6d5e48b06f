/*
 * Lazy bulk wrapper for one account in a group. It shares its parent's data through the parent
 * constructor and keeps only the account's id and class. The account is loaded on the first
 * getEntity call, and equality goes by that id-class pair.
 */
package com.dradenor.suite.modules.participant.decomposed.domain;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;

/**
 * Bulk wrapper of an account inside a group: it reads the role map of its parent and keeps only
 * the account id and class, loading the account on first access.
 */
public class NewLazyParticipantBulkWrapper extends NewParticipantBulkWrapper {

    /**
     * The only state of its own. It decides equality and which account is loaded.
     */
    private IdClassPair entityIdClassPair;

    public NewLazyParticipantBulkWrapper(IdClassPair entityIdClassPair, NewParticipantBulkWrapper parent) {
        super(parent);
        this.entityIdClassPair = entityIdClassPair;
    }

    @Override
    public AbstractAccountEntity getEntity() {
        // Loads once and caches in the entity field of the base class.
        if (entity == null) {
            // A DAO is made for the stored class on each load. If the load returns null, the field
            // stays null and the next call loads again.
            entity = (AbstractAccountEntity) DAOImpl
                    .createDAO(entityIdClassPair.getClazz())
                    .load(entityIdClassPair.getId());
        }
        return entity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Equality needs the exact same class, so this wrapper never equals a plain
        // NewParticipantBulkWrapper for the same account. It never loads the account.
        return entityIdClassPair.equals(((NewLazyParticipantBulkWrapper) o).entityIdClassPair);
    }

    @Override
    public int hashCode() {
        // Matches equals, so wrappers for the same account collapse in hash sets before either
        // account is loaded.
        return entityIdClassPair.hashCode();
    }
}
