/*
 * Builds a Hibernate criterion that keeps a row of the outer query only when an Approval exists
 * that has an inquiry matching this filter's condition and value on "code", and a status whose
 * requirement id equals the outer row's id. The outer query's alias comes from the passed criteria
 * proxy, which ties the subquery to each outer row.
 */
package com.dradenor.suite.modules.qlf.restws.filters.requirement;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class RequirementAnswersheetHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

    @Override
    public Criterion createCriterion(HibernateTemplate template,
            CriteriaSpecificationProxy criteria) {

        DetachedCriteria approvalCtr = DetachedCriteria.forClass(Approval.class,
                "reqanswersheet");

        DetachedCriteria approvalReqStatusCtr = approvalCtr.createCriteria("statuses",
                "statuses");
        
        DetachedCriteria approvalInqCtr = approvalCtr.createCriteria("inquiries",
                "inquiries");
        

        // The user's condition and value are applied to the inquiry code, so an empty inquiries
        // join means the Approval cannot match.
        approvalInqCtr.add(CriterionFactory.createCriterion("code", this.getCondition(),
                this.getValue()));

    
        // Correlates the subquery with the outer query: "<outer alias>.id" must equal the status's
        // requirement id, otherwise EXISTS would ignore which requirement is being tested.
        approvalReqStatusCtr.add(Restrictions.eqProperty("requirement.id",
                criteria.getAlias() + ".id"));

        // EXISTS only needs some selected column, so an id projection is set instead of loading
        // whole entities.
        approvalReqStatusCtr.setProjection(Projections.id());
        approvalInqCtr.setProjection(Projections.id());

        return Subqueries.exists(approvalCtr);
    }

}
