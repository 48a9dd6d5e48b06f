/*
 * Builds a Hibernate criterion that keeps outer rows for which a correlated EXISTS subquery finds
 * a match on one attribute. The filter's property string is parsed into an attribute path, and the
 * path's root entity class becomes the subquery entity under alias "res". When the path has
 * relations, only the first one is joined as "c" and the attribute is read there. The filter value
 * is turned to a lowercased string before the condition is applied. The subquery is tied to the
 * outer row by equal ids and projects just the id.
 */
package com.dradenor.suite.modules.dev.restws.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class DevEnumFilter extends PropertyHibernateDataSourceFilter {
    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy proxy) {
        AttributePath attributePath = MetadataUtil.stringToEntity(getProperty());
        String attributeName = attributePath.getAttribute().getName();
        Class resultClass = attributePath.getRoot().getEntityClass();

        DetachedCriteria dc = DetachedCriteria.forClass(resultClass, "res");

        List<IRelation> relations = attributePath.getRelations();
        // With no relations the attribute belongs to the root entity itself, so the condition goes
        // on the "res" alias instead of a join alias.
        if (!relations.isEmpty()) {
            DetachedCriteria sdc = dc.createCriteria(relations.get(0).getName(), "c");
            dc.add(
                CriterionFactory.createCriterion(
                    sdc.getAlias() + "." + attributeName,
                    this.getCondition(),
                    this.getValue().toString().toLowerCase()
                )
            );
        } else {
            dc.add(
                CriterionFactory.createCriterion(
                    dc.getAlias() + "." + attributeName,
                    this.getCondition(),
                    this.getValue().toString().toLowerCase()
                )
            );
        }
        // Correlation step: res.id must equal the outer alias id, so EXISTS is judged per outer
        // row; without it any matching row anywhere would satisfy every outer row.
        dc.add(
            Restrictions.eqProperty(
                dc.getAlias() + ".id",
                proxy.getAlias() + ".id"));
        dc.setProjection(
            Projections.id()
        );
        return Subqueries.exists(dc);
    }
}
