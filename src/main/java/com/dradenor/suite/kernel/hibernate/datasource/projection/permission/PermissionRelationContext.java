/*
 * Holds one step of a relation chain: the criteria builder for that step, its entity class, the
 * property and whether the relation is complex. The permission facade reads these values to choose
 * and run an applier.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import static com.google.common.base.Preconditions.checkNotNull;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;

public class PermissionRelationContext {

    private final INewCriteriaBuilder criteriaBuilder;

    private final Class entityClass;

    private final Class referencedEntityClass;

    private final String property;

    private final boolean complex;

    /**
     * criteriaBuilder, entityClass and referencedEntityClass must be non-null, or checkNotNull
     * throws NullPointerException. property is not checked and may be null.
     */
    public PermissionRelationContext(final INewCriteriaBuilder criteriaBuilder, final Class entityClass, final Class referencedEntityClass, final String property, final boolean complex) {
        checkNotNull(criteriaBuilder);
        checkNotNull(entityClass);
        checkNotNull(referencedEntityClass);
        this.criteriaBuilder = criteriaBuilder;
        this.entityClass = entityClass;
        this.referencedEntityClass = referencedEntityClass;
        this.property = property;
        this.complex = complex;
    }

    public INewCriteriaBuilder getCriteriaBuilder() {
        return criteriaBuilder;
    }

    public Class getEntityClass() {
        return entityClass;
    }

    public String getProperty() {
        return property;
    }

    public boolean isComplex() {
        return complex;
    }
}
