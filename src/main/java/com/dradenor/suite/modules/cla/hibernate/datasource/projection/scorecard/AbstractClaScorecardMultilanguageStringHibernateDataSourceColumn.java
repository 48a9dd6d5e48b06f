/*
 * Supplies the latest-version scorecard criteria that
 * ClaMultilanguageStringHibernateDataSourceColumn builds its translation subqueries on. The
 * selection is the same as in AbstractClaScorecardHibernateDataSourceColumn: the version whose
 * non-null validFrom equals the greatest validFrom for the outer row's scorecard pointer.
 */
package com.dradenor.suite.modules.cla.hibernate.datasource.projection.scorecard;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

/**
 * AbstractClaScorecardMultilanguageStringHibernateDataSourceColumn class.
 */
public class AbstractClaScorecardMultilanguageStringHibernateDataSourceColumn extends ClaMultilanguageStringHibernateDataSourceColumn {

    /**
     * Constructor.
     *
     * @param property Property name.
     */
    public AbstractClaScorecardMultilanguageStringHibernateDataSourceColumn(String property) {
        super(property);
    }


    @Override
    protected DetachedCriteria createHistorizableDetachedCriteria(CriteriaSpecificationProxy criteria, String localAlias) {
        // The local alias comes from the caller, so each translation subquery has its own alias
        // for the version it reads.
        String scorecardPointer = criteria.getAlias() + ".scorecardPointer";
        String validFrom = localAlias + ".historyDescription.validFrom";

        DetachedCriteria historizableDetachedCriteria = instantiateDetachedCriteria(localAlias);

        // The max subquery always uses the fixed alias subCriteria and reads unqualified paths.
        DetachedCriteria subCriteria = instantiateDetachedCriteria("subCriteria");
        subCriteria.setProjection(Projections.max("historyDescription.validFrom"))
                .add(Restrictions.eqProperty("historyDescription.historizableObjectPointer", scorecardPointer))
                .add(Restrictions.isNotNull("historyDescription.validFrom"));

        Conjunction mainConjunctionCondition = Restrictions.conjunction();
        // Versions with a null validFrom are excluded; the max subquery also skips them.
        mainConjunctionCondition.add(Restrictions.isNotNull(validFrom))
                .add(Subqueries.propertyEq(validFrom, subCriteria));
        historizableDetachedCriteria.add(mainConjunctionCondition);
        // Keeps the match on the outer scorecard's versions, so a version of another scorecard
        // sharing the same validFrom is not picked.
        historizableDetachedCriteria.add(Restrictions.eqProperty(localAlias + ".historyDescription.historizableObjectPointer", scorecardPointer));
        return historizableDetachedCriteria;

    }

    /**
     * Used for both the version query and its max subquery, which keeps both on the same class.
     */
    protected DetachedCriteria instantiateDetachedCriteria(String alias) {
        return DetachedCriteria.forClass(ClaScorecard.class, alias);
    }

}
