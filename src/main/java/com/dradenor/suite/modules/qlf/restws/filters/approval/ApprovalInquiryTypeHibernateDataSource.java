/*
 * Filters approvals by the type of inquiry they contain, chosen by the filter value "assessment"
 * or "registration". A correlated subquery lists the inquiry ids of the outer approval. A second
 * subquery over the chosen inquiry class keeps only the ids in that list. The result is an EXISTS
 * test, so an approval matches when at least one of its inquiries has the requested type.
 */
package com.dradenor.suite.modules.qlf.restws.filters.approval;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Filter by inquiryType on Approval
 */
public class ApprovalInquiryTypeHibernateDataSource extends PropertyHibernateDataSourceFilter {

    @Override
    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria) {
        // The subquery is correlated through the outer alias, so it only sees the approval row
        // currently being tested.
        DetachedCriteria approvalCriteria = DetachedCriteria.forClass(Approval.class, "approval");
        approvalCriteria.add(Restrictions.eqProperty("id", criteria.getAlias() + ".id"));
        // This projects the ids of the linked inquiries, which then become the candidate set for
        // the typed subquery.
        DetachedCriteria inquiryCriteria = approvalCriteria.createCriteria("inquiries", "inquiries");
        inquiryCriteria.setProjection(Projections.id());

        // Matching ignores case, so "Registration" selects the Registration subquery. Any other
        // value, such as "survey", throws InvalidParameterException before a query is built.
        DetachedCriteria inquiriesTypeCriteria;
        // find type corresponding to filter parameter
        if ("assessment".equalsIgnoreCase(this.getValue().toString())) {
            inquiriesTypeCriteria = DetachedCriteria.forClass(Assessment.class, "qlfAssessment");
        } else
            if ("registration".equalsIgnoreCase(this.getValue().toString())) {
                inquiriesTypeCriteria = DetachedCriteria.forClass(Registration.class, "qlfRegistration");
            } else {
                throw new InvalidParameterException(
                        new TranslatableLabel("Wrong query parameter value for approval inquiry type filter", false));
            }
        inquiriesTypeCriteria.setProjection(Projections.id());
        // connect linked inqury criteria with detached inquriesTypeCriteria
        inquiriesTypeCriteria.add(Subqueries.propertyIn("id", inquiryCriteria));
        // This is true only when some inquiry id of the approval is also an id of the chosen
        // subclass.
        return Subqueries.exists(inquiriesTypeCriteria);
    }

}
