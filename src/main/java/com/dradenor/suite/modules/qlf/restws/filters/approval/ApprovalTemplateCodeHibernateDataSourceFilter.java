/*
 * Filters approvals by the code of a spontaneous template referenced from their inquiries. The
 * first subquery selects the ids of inquiries whose discriminator is "ST" or "S" and whose code
 * meets the filter's condition and value. The second subquery is correlated to the outer approval
 * and joins its inquiries. It matches when some inquiry's spontaneousTemplate id is among those
 * ids.
 */
package com.dradenor.suite.modules.qlf.restws.filters.approval;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;

import java.util.Arrays;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Filter approvals by spontaneous template code.
 */
public class ApprovalTemplateCodeHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

    @Override
    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria) {

        DetachedCriteria spontaneousTemplateCriteria = DetachedCriteria.forClass(AbstractInquiry.class, "st");
        spontaneousTemplateCriteria.add(
                AdvancedRestrictions.in("st.class", Arrays.asList(new String[] { "ST", "S" })));

        // The parent filter's condition and value are applied to the template code.
        spontaneousTemplateCriteria.add(CriterionFactory.createCriterion("code", getCondition(), getValue()));

        spontaneousTemplateCriteria.setProjection(AdvancedProjections.id());

        // spontaneous templates that are part of approval
        DetachedCriteria approvalCriteria = DetachedCriteria.forClass(Approval.class, "appr");

        // The correlation to the outer alias keeps the EXISTS check limited to the current
        // approval.
        approvalCriteria.add(AdvancedRestrictions.eqProperty("appr.id", criteria.getAlias() + ".id"));
        approvalCriteria.setProjection(AdvancedProjections.id());

        // In Hibernate, createAlias returns the same DetachedCriteria, so the restriction below
        // lands on the approval subquery and uses the "inq" alias.
        DetachedCriteria inquiryCriteria = approvalCriteria.createAlias("appr.inquiries", "inq");

        inquiryCriteria.add(
                Subqueries.propertyIn("inq.spontaneousTemplate.id", spontaneousTemplateCriteria));

        return AdvancedSubqueries.exists(approvalCriteria);
    }


}
