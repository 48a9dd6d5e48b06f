/*
 * Works out whether the outer row, as principal, has an active substitute right now, both for
 * display and for filtering. A substitute counts as active when it is not flagged deleted, has
 * started, and has either not ended or has no end date. For display, a correlated subquery returns
 * 1 when such a substitute exists and 0 when none does. For filtering, the same subquery drives an
 * EXISTS or NOT EXISTS test chosen by the filter value. The current time is fixed when each
 * criteria is built, not when the query runs.
 */
package com.dradenor.suite.modules.account.datasource.relationfacade;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.BaseCustomRelationFactory;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.CriterionRelationChain;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.ProjectionRelationChain;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.ConstantIntegerAggregateProjection;
import com.dradenor.suite.modules.account.domain.Substitute;

import java.util.Date;
import java.util.Set;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class HasSubstituteRelationFactory extends BaseCustomRelationFactory {

    public HasSubstituteRelationFactory() {
        // The value type is Boolean, and the projection returns 0 or 1 for it.
        super(Boolean.class);
    }

    @Override
    public Projection createProjection(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String property, ProjectionRelationChain nextRelationChain) {
        final INewCriteriaBuilder substituteCriteriaBuilder = createSubstituteCriteriaBuilder(previousRelationCriteriaBuilder);
        // COUNT DISTINCT over the constant 0 is 1 when at least one active substitute row exists
        // and 0 when there are none. The number of substitutes doesn't matter, so 3 substitutes
        // still give 1.
        substituteCriteriaBuilder.setProjection(AdvancedProjections.constantAggregateInteger(0, ConstantIntegerAggregateProjection.OPERATION.COUNT_DISTINCT));

        return AdvancedProjections.subquery(substituteCriteriaBuilder.createDetachedCriteria());
    }

    @Override
    public Criterion createCriterion(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String relationName, Condition condition, Object value, Rollup rollup, CriterionRelationChain nextRelationChain) {
        final INewCriteriaBuilder substituteCriteriaBuilder = createSubstituteCriteriaBuilder(previousRelationCriteriaBuilder);
        substituteCriteriaBuilder.setProjection(Projections.id());

        final DetachedCriteria detachedCriteria = substituteCriteriaBuilder.createDetachedCriteria();

        // Only YES selects EXISTS, so any other value, NO included, selects NOT EXISTS. The value
        // must not be null, because equals is called on it.
        return value.equals(YesNoStatus.YES) ? AdvancedSubqueries.exists(detachedCriteria) : AdvancedSubqueries.notExists(detachedCriteria);
    }

    @Deprecated
    @Override
    protected INewCriteriaBuilder doPrepareCriteria(final INewCriteriaBuilder criteriaBuilder, final Class entityClass, final String property, final Set<Criterion> restrictions) {
        // This builds the same active-substitute restrictions as createSubstituteCriteriaBuilder,
        // tied to the given builder's alias.
        return getCriteriaBuilderFactory().create(Substitute.class, "substitute")
                .add(Restrictions.eqProperty("principal.id", criteriaBuilder.getAlias() + ".id"))
                .add(Restrictions.eq("deleteFlag", false))
                .add(Restrictions.le("startDate", new Date()))
                .add(Restrictions.or(Restrictions.ge("endDate", new Date()), Restrictions.isNull("endDate")));
    }

    private INewCriteriaBuilder createSubstituteCriteriaBuilder(INewCriteriaBuilder previousRelationCriteriaBuilder) {
        // Two separate Date objects are created, so the start and end checks each take their own
        // "now" at build time. An end date exactly at now still counts as active, because the end
        // check uses greater-or-equal.
        return getCriteriaBuilderFactory().create(Substitute.class, "substitute")
                .add(Restrictions.eqProperty("principal.id", previousRelationCriteriaBuilder.getAlias() + ".id"))
                .add(Restrictions.eq("deleteFlag", false))
                .add(Restrictions.le("startDate", new Date()))
                .add(Restrictions.or(Restrictions.ge("endDate", new Date()), Restrictions.isNull("endDate")));
    }
}
