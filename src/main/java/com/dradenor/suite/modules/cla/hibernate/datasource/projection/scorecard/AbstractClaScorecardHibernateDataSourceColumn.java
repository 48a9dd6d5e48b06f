/*
 * Projects one scorecard property as a correlated subquery that reads it from the latest history
 * version of the scorecard the outer row points to. createProjection gets the version-selecting
 * criteria from createHistorizableDetachedCriteria and then sets the property projection on it. A
 * version is selected when its validFrom is not null and equals the greatest non-null validFrom
 * among versions with the same historizable pointer. instantiateDetachedCriteria is the single
 * place that sets the queried class and can be overridden.
 */
package com.dradenor.suite.modules.cla.hibernate.datasource.projection.scorecard;

import com.dradenor.suite.kernel.hibernate.datasource.projection.IHistorizableDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

/**
 * AbstractClaScorecardHibernateDataSourceColumn class.
 */
public class AbstractClaScorecardHibernateDataSourceColumn extends PropertyHibernateDataSourceColumn implements IHistorizableDataSourceColumn {

    /**
     * Constructor.
     *
     * @param property Property name.
     */
    public AbstractClaScorecardHibernateDataSourceColumn(String property) {
        super(property);
    }

    @Override
    protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String propertyName) {
        // Fixed alias for the versions being read; createHistorizableDetachedCriteria qualifies
        // its own paths with it.
        String localAlias = "historizableObjectAlias";
        DetachedCriteria detachedCriteria = createHistorizableDetachedCriteria(criteria, localAlias);
        detachedCriteria.setProjection(Projections.property(localAlias + "." + propertyName));
        return AdvancedProjections.subquery(detachedCriteria);
    }


    protected DetachedCriteria createHistorizableDetachedCriteria(CriteriaSpecificationProxy criteria, String localAlias) {
        // The outer row's scorecard pointer correlates both the version query and its max subquery
        // to the same scorecard.
        String scorecardPointer = criteria.getAlias() + ".scorecardPointer";
        String validFrom = localAlias + ".historyDescription.validFrom";

        DetachedCriteria historizableDetachedCriteria = instantiateDetachedCriteria(localAlias);

        DetachedCriteria subCriteria = instantiateDetachedCriteria("subCriteria");
        // Inner subquery: for versions with validFrom values A < B plus one with none, nulls are
        // skipped and the max is B.
        subCriteria.setProjection(Projections.max("historyDescription.validFrom"))
                .add(Restrictions.eqProperty("historyDescription.historizableObjectPointer", scorecardPointer))
                .add(Restrictions.isNotNull("historyDescription.validFrom"));

        Conjunction mainConjunctionCondition = Restrictions.conjunction();
        // A version with a null validFrom is never selected, even though the max subquery already
        // ignores nulls.
        mainConjunctionCondition.add(Restrictions.isNotNull(validFrom))
                .add(Subqueries.propertyEq(validFrom, subCriteria));
        historizableDetachedCriteria.add(mainConjunctionCondition);
        // Limits the match to the outer scorecard's versions; without it, a version of another
        // scorecard with the same validFrom would also match.
        historizableDetachedCriteria.add(Restrictions.eqProperty(localAlias + ".historyDescription.historizableObjectPointer", scorecardPointer));
        return historizableDetachedCriteria;

    }

    /**
     * Both the outer version query and the max subquery are created here, so they always query the
     * same class.
     */
    protected DetachedCriteria instantiateDetachedCriteria(String alias) {
        return DetachedCriteria.forClass(ClaScorecard.class, alias);
    }

}
