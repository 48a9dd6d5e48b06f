/*
 * Supplies the historizable root for translation subqueries as a CriteriaSet criteria that is tied
 * to the outer row's basedOnQuestionnairePointer and filtered by a slice criterion built from the
 * outer row's scorecardSelectedDate.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class ScorecardTemplateBaseOnQuestionnaireMultilanguageStringHibernateDataSourceColumn
        extends
        EvaMultilanguageStringHibernateDataSourceColumn {

    public ScorecardTemplateBaseOnQuestionnaireMultilanguageStringHibernateDataSourceColumn(
            final String property) {
        super(property);
    }

    /**
     * Roots the subquery at CriteriaSet under the caller's alias, so that each translation
     * subquery has its own alias.
     */
    protected DetachedCriteria instantiateDetachedCriteria(final String alias) {
        return DetachedCriteria.forClass(CriteriaSet.class, alias);
    }

    @Override
    protected DetachedCriteria createHistorizableDetachedCriteria(
            final CriteriaSpecificationProxy criteria,
            final String historizableObjectAlias) {
        final DetachedCriteria criteriaSetCriteria =
                instantiateDetachedCriteria(historizableObjectAlias);

        final String aliassedPointerFieldName =
                criteria.getAlias() + ".scorecardSelectedDate";
        // Correlates with the outer query by matching the history pointer against the outer
        // alias's basedOnQuestionnairePointer property.
        criteriaSetCriteria.add(Restrictions.eqProperty(
                "historyDescription.historizableObjectPointer",
                criteria.getAlias()
                + ".basedOnQuestionnairePointer"));

        // Adds the date-slice criterion for the property path of the outer alias's
        // scorecardSelectedDate.
        criteriaSetCriteria
                .add(HistorizableObjectUtilImlp
                        .getCriterionForSliceOnDate(aliassedPointerFieldName));
        return criteriaSetCriteria;
    }
}
