/*
 * Participant wrapper that keeps only the account's id and class, loads the account entity from a
 * DAO on first request and caches it. The display-permission flag is likewise computed once
 * through a supplied evaluator and then cached. Equality combines the base class's entity check
 * with the id/class pair.
 */
package com.dradenor.suite.modules.participant.decomposed.domain;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.InternalPerson;

import java.util.Collection;

public class NewLazyParticipantWrapper<T extends IParticipantRole> extends NewParticipantWrapper<T> {

    private IdClassPair entityIdClassPair;

    /**
     * Separate from the inherited entity field, which this constructor leaves null.
     */
    private AbstractAccountEntity cachedEntity;

    /**
     * Boxed so that null can mean not yet evaluated.
     */
    private Boolean cachedHasPermissionsForDisplaying;

    private LazyPropertyEvaluator lazyPropertyEvaluator;

    private Long personId;

    private boolean internal;

    public NewLazyParticipantWrapper(IdClassPair entityIdClassPair,
                                     Collection<IParticipantRole> roles,
                                     boolean isInternal,
                                     Long personId,
                                     T[] supportedRoleDefinition,
                                     LazyPropertyEvaluator lazyPropertyEvaluator) {
        super(roles, supportedRoleDefinition);
        this.entityIdClassPair = entityIdClassPair;
        this.lazyPropertyEvaluator = lazyPropertyEvaluator;
        this.personId = personId;
        internal = isInternal;
    }

    /**
     * Loads through a DAO created for the pair's class and casts the result; a null result is not
     * cached, so the load repeats on the next call.
     */
    public AbstractAccountEntity getEntity() {
        if (cachedEntity == null) {
            cachedEntity = (AbstractAccountEntity) DAOImpl
                    .createDAO(entityIdClassPair.getClazz())
                    .load(entityIdClassPair.getId());
        }
        return cachedEntity;
    }

    @Override
    public boolean hasPermissionsForDisplaying() {
        // The evaluator gets this wrapper and the property name and must return a non-null
        // Boolean, since the return unboxes it. The inherited field set by
        // setHasPermissionsForDisplaying is not consulted here.
        if (cachedHasPermissionsForDisplaying == null) {
            cachedHasPermissionsForDisplaying = (Boolean) lazyPropertyEvaluator.evaluate(this, "hasPermissionsForDisplaying");
        }
        return cachedHasPermissionsForDisplaying;
    }

    public IdClassPair getEntityIdClassPair() {
        return entityIdClassPair;
    }

    /**
     * Null when no person id was given; otherwise the internal flag picks InternalPerson or
     * ExternalPerson as the class.
     */
    public IdClassPair getPersonIdClassPair() {
        if (personId == null) {
            return null;
        }
        return new IdClassPair(personId, internal ? InternalPerson.class : ExternalPerson.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // super.equals compares the inherited entity field, which stays null unless setEntity is
        // called, so lazy wrappers are in practice told apart by entityIdClassPair.
        if (!super.equals(o)) {
            return false;
        }

        NewLazyParticipantWrapper that = (NewLazyParticipantWrapper) o;

        if (!entityIdClassPair.equals(that.entityIdClassPair)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes in the same field that equals adds, so equal wrappers get equal hashes.
        result = 31 * result + entityIdClassPair.hashCode();
        return result;
    }

    /**
     * Callback that computes a named property for a wrapper on demand; this class calls it only
     * for hasPermissionsForDisplaying.
     */
    public interface LazyPropertyEvaluator {
        Object evaluate(NewLazyParticipantWrapper wrapper, String propName);
    }
}
