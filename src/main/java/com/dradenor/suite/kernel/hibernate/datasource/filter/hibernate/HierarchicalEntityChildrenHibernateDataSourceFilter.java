/*
 * Keeps rows of a hierarchical entity whose children match a key-attribute filter. An inner
 * subquery selects the ids of entities of the same class, aliased "children", whose key attributes
 * match the value. A middle subquery on the hierarchy entity, aliased "H", selects parentId for
 * rows whose id is among those ids. The outer criterion keeps rows whose id is among those
 * parentIds. Both createCriterion variants build this same nesting, one from HibernateTemplate
 * criteria and one from an INewCriteriaBuilder.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.domain.HierarchicalBasicEntity;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Subqueries;
import org.hibernate.impl.CriteriaImpl;
import org.springframework.orm.hibernate3.HibernateTemplate;

@SuppressWarnings("serial")
public class HierarchicalEntityChildrenHibernateDataSourceFilter extends BasePropertyHibernateDataSourceFilter {

    public HierarchicalEntityChildrenHibernateDataSourceFilter(String property,
            Condition condition, Object value) {
        super(property, condition, value);
    }

    public HierarchicalEntityChildrenHibernateDataSourceFilter() {
    }

    @Override
    public String getValue() {
        // The stored value is cast to String, so a non-String value throws ClassCastException when
        // read.
        return (String) super.getValue();
    }

    @SuppressWarnings("deprecation")
    @Override
    public Criterion createCriterion(HibernateTemplate template,
            CriteriaSpecificationProxy criteria) {
        IEntity entity = MetadataUtil
                .getStaticEntityByClassName(((CriteriaImpl) criteria.criteria())
                        .getEntityOrClassName());
        // Only checked when assertions are enabled.
        assert (HierarchicalBasicEntity.class.isAssignableFrom(entity
                .getEntityClass()));
        DetachedCriteriaProxy subCriteria = new DetachedCriteriaProxy(
                DetachedCriteria.forClass(entity.getEntityClass(), "children"));
        subCriteria.setProjection(Projections.id());
        // The key-attribute filter takes its entity from subCriteria's class, so the children are
        // matched on their own key attributes.
        subCriteria.add(new DomainObjectKeyAttributesHibernateDataSourceFilter(
                getProperty(), getCondition(), getValue()).createCriterion(
                template, subCriteria));
        // The hierarchy entity's name comes from MetadataHelper here, while the builder path uses
        // "H" plus the class's simple name.
        String hEntityName = MetadataHelper.getHEntityName(entity);
        DetachedCriteria hdc = DetachedCriteria.forEntityName(hEntityName, "H")
                .setProjection(Projections.property("parentId"))
                .add(AdvancedSubqueries.propertyIn("id",
                        subCriteria.delegate()));
        // Example: if value "A1" matches child id 7 and the "H" row with id 7 has parentId 3, the
        // outer query keeps the row with id 3.
        return Subqueries.propertyIn(criteria.getAlias() + ".id", hdc);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Criterion createCriterion(INewCriteriaBuilder criteriaBuilder,
            Class entityClass) {
        // Only checked when assertions are enabled.
        assert (HierarchicalBasicEntity.class.isAssignableFrom(entityClass));
        INewCriteriaBuilder childrenCriteriaBuilder = criteriaBuilderFactory
                .create(entityClass, "children").setProjection(
                        AdvancedProjections.id());
        BasePropertyHibernateDataSourceFilter filter = new DomainObjectKeyAttributesHibernateDataSourceFilter(
                getProperty(), getCondition(), getValue());
        // The inner filter builds its criterion through the builder path, so it needs the same
        // relation facade and factory as this filter.
        filter.setRelationFacade(relationFacade);
        filter.setCriteriaBuilderFactory(criteriaBuilderFactory);
        childrenCriteriaBuilder.add(filter.createCriterion(
                childrenCriteriaBuilder, entityClass));
        // Example: entity class Location gives hierarchy entity name "HLocation".
        DetachedCriteria hdc = DetachedCriteria
                .forEntityName("H" + entityClass.getSimpleName(), "H")
                .setProjection(Projections.property("parentId"))
                .add(AdvancedSubqueries.propertyIn("id",
                        childrenCriteriaBuilder.createDetachedCriteria()));
        return Subqueries.propertyIn(criteriaBuilder.getAlias() + ".id", hdc);
    }
}
