/*
 * Carries the state of one hop in a relation path: the factory, the source and referenced classes,
 * the property and its restrictions, plus the criteria builder the hop works on. The facade sets
 * the builder, then calls a prepare method that hands these values to the factory. The context
 * keeps the builder the factory returns, and that builder becomes the next hop's input.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.google.common.base.Preconditions;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;

import java.util.List;
import java.util.Set;

import org.hibernate.criterion.Criterion;

class RelationFactoryContext {

    private final IRelationFactory relationFactory;

    /**
     * Factory, entity class and referenced class must be non-null; property is null for a
     * key-attribute hop and restrictions may be an empty set.
     */
    RelationFactoryContext(IRelationFactory relationFactory, Class entityClass, Class referencedEntityClass, List<String> processedRelations, String property, Set<Criterion> restrictions) {
        Preconditions.checkNotNull(relationFactory);
        Preconditions.checkNotNull(entityClass);
        Preconditions.checkNotNull(referencedEntityClass);
        this.entityClass            = entityClass;
        this.referencedEntityClass  = referencedEntityClass;
        this.processedRelations     = processedRelations;
        this.property               = property;
        this.restrictions           = restrictions;
        this.relationFactory        = relationFactory;
    }

    Class getEntityClass() {
        return entityClass;
    }

    String getProperty() {
        return property;
    }

    IRelationFactory getRelationFactory() {
        return relationFactory;
    }

    INewCriteriaBuilder getCriteriaBuilder() {
        return criteriaBuilder;
    }

    void setCriteriaBuilder(INewCriteriaBuilder criteriaBuilder) {
        this.criteriaBuilder = criteriaBuilder;
    }

    void setRollup(Rollup rollup) {
        this.rollup = rollup;
    }

    /**
     * Throws NullPointerException unless setCriteriaBuilder ran first; the returned builder is
     * stored and also returned for the next hop.
     */
    INewCriteriaBuilder prepareDetachedCriteria() {
        Preconditions.checkNotNull(criteriaBuilder);
        this.preparedCriteriaBuilder = relationFactory.prepareCriteria(criteriaBuilder,
                entityClass, property, restrictions);
        return this.preparedCriteriaBuilder;
    }

    /**
     * Same as prepareDetachedCriteria but through the factory's permission variant.
     */
    INewCriteriaBuilder preparePermissionDetachedCriteria() {
        Preconditions.checkNotNull(criteriaBuilder);
        this.preparedCriteriaBuilder = relationFactory.preparePermissionCriteria(criteriaBuilder,
                entityClass, property, restrictions);
        return this.preparedCriteriaBuilder;
    }

    Class getReferencedEntityClass() {
        return referencedEntityClass;
    }

    /**
     * A custom factory counts as complex when ClassUtil.isComplex holds for its relation class; a
     * key-attribute factory always counts; any other factory does not. The custom check comes
     * first.
     */
    boolean isComplexRelation() {
        Class relationFactoryClass = relationFactory.getClass();
        if (ICustomRelationFactory.class.isAssignableFrom(relationFactoryClass)) {
            return ClassUtil.isComplex(((ICustomRelationFactory) relationFactory).getRelationClass());
        }
        if (KeyAttributeRelationFactory.class.isAssignableFrom(relationFactoryClass)) {
            return true;
        }
        return false;
    }
    /**
     * Null until the facade calls setCriteriaBuilder.
     */
    private INewCriteriaBuilder criteriaBuilder;
    private INewCriteriaBuilder preparedCriteriaBuilder;
    private final Class                 entityClass;
    private final Class                 referencedEntityClass;
    private final List<String> processedRelations;
    private final String                property;
    private final Set<Criterion>        restrictions;
    private Rollup rollup;
}
