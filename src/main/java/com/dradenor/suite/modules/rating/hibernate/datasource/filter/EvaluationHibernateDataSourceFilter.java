/*
 * Keeps outer rows linked through a RatingDependencyRecord to some Rating whose code or name
 * matches the filter value. Records whose source is the outer root yield target ids, and ratings
 * are limited to those ids. The whole chain is wrapped in EXISTS.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingDependencyRecord;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class EvaluationHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {


    @Override
    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteriaSpecificationProxy) {
        // Throws NullPointerException if property is unset. Property plays no other part, since
        // the subquery names code and name itself.
        Preconditions.checkNotNull(property);
        return doCreateCriterion(hibernateTemplate, criteriaSpecificationProxy);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Criterion doCreateCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteriaSpecificationProxy) {

        DetachedCriteria ratingCriteria = DetachedCriteria.forClass(Rating.class, "ratingCriteria");
        DetachedCriteria dependencyCriteria = DetachedCriteria.forClass(RatingDependencyRecord.class, "dependencyCriteria");

        // The subquery is held by reference, so the restriction and projection added to
        // dependencyCriteria below still take effect.
        ratingCriteria.add(Subqueries.propertyIn("ratingCriteria.id", dependencyCriteria));

        // link by Record Dependency ( ratingCriteria is Target) of all Rating(s') Ids to Criteria by Alias , where Source is Criteria
        dependencyCriteria.add(Restrictions.eqProperty("dependencyCriteria.source.id", criteriaSpecificationProxy.getAlias() + ".id"));
        // Projecting target.id makes the dependency query return rating ids, which are matched
        // against ratingCriteria.id.
        dependencyCriteria.setProjection(Projections.property("target.id"));

        //select where @Rating(s').Code or @Rating(s').Name =#filter
        ratingCriteria.add(Restrictions.disjunction()
                .add(CriterionFactory.createCriterion("code", this.getCondition(), getValue()))
                .add(CriterionFactory.createCriterion("name", this.getCondition(), getValue())));

        ratingCriteria.setProjection(Projections.property("id"));
        return Subqueries.exists(ratingCriteria);
    }
}
