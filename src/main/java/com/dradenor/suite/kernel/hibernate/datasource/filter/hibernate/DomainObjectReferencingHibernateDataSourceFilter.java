/*
 * Filters by the key attributes of the entity that a reference property points to, rather than by
 * those of the query's root entity. createCriterion parses the property as an attribute path. It
 * then passes the path's root entity, the property itself and the referenced entity's class to
 * doKeyAttributesCriterion, which builds restrictions on paths "property#keyAttribute".
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

@SuppressWarnings("serial")
public class DomainObjectReferencingHibernateDataSourceFilter extends DomainObjectKeyAttributesHibernateDataSourceFilter {

    public DomainObjectReferencingHibernateDataSourceFilter(String property,
            Condition condition, Object value) {
        super(property, condition, value);
    }

    public DomainObjectReferencingHibernateDataSourceFilter() {
    }

    @Override
    public Criterion createCriterion(HibernateTemplate template,
            CriteriaSpecificationProxy criteria) {
        // Only checked when assertions are enabled. Without them, a null property becomes "null#"
        // in the parsing below.
        assert (property != null);
        // findLast gives the path's final segment, and that segment's referenced entity supplies
        // the key attributes to match.
        AttributePath path = MetadataUtil.stringToEntity(property + "#");
        return doKeyAttributesCriterion(template, criteria,
                path.getRoot(), property,
                path.findLast().getReferencedEntity().getEntityClass());
    }
}
