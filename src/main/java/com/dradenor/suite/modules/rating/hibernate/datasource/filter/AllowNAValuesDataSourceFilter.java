/*
 * Data source filter that restricts rows by who may answer not applicable. It turns the selected
 * AllowedNAValues into a pair of flag checks wrapped in an exists subquery over CriteriaSet.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.AllowedNAValues;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class AllowNAValuesDataSourceFilter extends PropertyHibernateDataSourceFilter {

    @Override
    protected Criterion doCreateCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {

        // The filter value must be an AllowedNAValues; each case sets allowsNAByRespondent and
        // allowsNAByInitiator, so EVALUATOR_ONLY, for example, requires respondent true and
        // initiator false.
        AllowedNAValues constraint = (AllowedNAValues) getValue();

        final DetachedCriteria mainCriteria = DetachedCriteria.forClass(CriteriaSet.class);

        switch (constraint) {
            case INITIATOR_ONLY:
                // The properties are prefixed with the outer query's alias, so the flags checked
                // are those of the outer row, not of the CriteriaSet in the subquery.
                mainCriteria.add(Restrictions.eq(criteria.getAlias() + ".allowsNAByRespondent", false));
                mainCriteria.add(Restrictions.eq(criteria.getAlias() + ".allowsNAByInitiator", true));
                break;
            case EVALUATOR_ONLY:
                mainCriteria.add(Restrictions.eq(criteria.getAlias() + ".allowsNAByRespondent", true));
                mainCriteria.add(Restrictions.eq(criteria.getAlias() + ".allowsNAByInitiator", false));
                break;
            case INITIATOR_AND_EVALUATOR:
                mainCriteria.add(Restrictions.eq(criteria.getAlias() + ".allowsNAByRespondent", true));
                mainCriteria.add(Restrictions.eq(criteria.getAlias() + ".allowsNAByInitiator", true));
                break;

        }


        // A value outside the three cases adds no flag check. An exists subquery needs a
        // projection, and the id is enough.
        mainCriteria.setProjection(Projections.id());

        return Subqueries.exists(mainCriteria);
    }
}
