/*
 * Restricts a property to a set of entity ids given as the filter value, using an IN restriction
 * on the property's aliased path.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.collect.Lists;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

final class InPropertyHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

    InPropertyHibernateDataSourceFilter(String property, Condition condition, Object value) {
        super(property, condition, value);
    }

    protected Criterion doCreateCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
        final AttributePath path = MetadataUtil.stringToEntity(getProperty());
        // Missing relations on the path are added to the criteria first, so getAttributeWithAlias
        // can resolve an alias for the property.
        includeFilterMissedRelations(criteria, path);

        // das Ergebnis soll hier nicht geandert werden, deswegen eine Kopie.
        final List<Long> selectedEntitiesIdsCopy = Lists.newLinkedList((Iterable<Long>) getValue());
        // The IN restriction targets the path's attribute qualified by the alias that
        // includeFilterMissedRelations set up.
        return AdvancedRestrictions.in(CriteriaUtil.getAttributeWithAlias(criteria, path), selectedEntitiesIdsCopy);
    }
}
