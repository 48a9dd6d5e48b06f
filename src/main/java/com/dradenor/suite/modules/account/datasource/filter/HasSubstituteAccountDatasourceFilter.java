/*
 * Filters principals by whether they currently have a substitute, using an EXISTS or NOT EXISTS
 * subquery over Substitute that is correlated to the outer query's id.
 */
package com.dradenor.suite.modules.account.datasource.filter;

import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.account.domain.Substitute;

import java.util.Date;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

@Deprecated
public class HasSubstituteAccountDatasourceFilter extends PropertyHibernateDataSourceFilter {

    public HasSubstituteAccountDatasourceFilter(){
        
    }

    @Override
    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria) {
        // Delegates directly, so the restriction is the same whichever entry point is called.
        return doCreateCriterion(hibernateTemplate, criteria);
    }

	@Override
	protected Criterion doCreateCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria) {
        DetachedCriteria resultCriteria = DetachedCriteria.forClass(Substitute.class, "substitute");
        
        // Correlates each substitute row to the outer row through the outer criteria's alias.
        resultCriteria.add(Restrictions.eqProperty("principal.id", criteria.getAlias() + ".id"));
        resultCriteria.add(Restrictions.eq("deleteFlag", false));
        // Together with the next line, this keeps only substitutions in force now: started at or
        // before now, and ending now or later or having no end date.
        resultCriteria.add(Restrictions.le("startDate", new Date()));
        resultCriteria.add(Restrictions.or(Restrictions.ge("endDate", new Date()), Restrictions.isNull("endDate")));
        
        resultCriteria.setProjection(Projections.id()); // Return only needed fields

        // YES selects principals with an active substitute; any other value, including NO, selects
        // those without one. The value must be non-null.
        return getValue().equals(YesNoStatus.YES)?Subqueries.exists(resultCriteria):Subqueries.notExists(resultCriteria);
	}
}
