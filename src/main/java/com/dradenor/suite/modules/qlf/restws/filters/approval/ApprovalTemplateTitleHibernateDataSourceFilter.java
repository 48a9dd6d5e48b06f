/*
 * Filters approvals by the multilanguage name of a spontaneous template referenced from their
 * inquiries. It mirrors the template code filter. The difference is that the name test comes from
 * the multilanguage base class, using QLFMultilanguageString as the string entity. Candidate
 * templates are inquiries with discriminator "ST" or "S" whose name matches. A correlated approval
 * subquery joins its inquiries and succeeds when one of them points to a candidate template.
 */
package com.dradenor.suite.modules.qlf.restws.filters.approval;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;

import java.util.Arrays;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Filter approvals by spontaneous template title.
 */
public class ApprovalTemplateTitleHibernateDataSourceFilter extends MultilanguagePropertyDataSourceFilter {

    /**
     * @see com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter#getMultilanguageStringClass(java.lang.String)
     */
    @Override
    protected Class getMultilanguageStringClass(String multilanguageAttributeName) {
        // The same string class is returned for every attribute name, so any multilanguage
        // attribute is looked up in QLFMultilanguageString rows.
        return QLFMultilanguageString.class;
    }

    @Override
    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria) {
        DetachedCriteria spontaneousTemplateCriteria = DetachedCriteria.forClass(AbstractInquiry.class, "st");
        spontaneousTemplateCriteria.add(
                AdvancedRestrictions.in("st.class",
                        Arrays.asList(new String[] { "ST", "S" })));

        // The subquery is wrapped in a proxy so that the base class can add its name restriction
        // to it and not to the outer query. The path "qlfBaseTemplate.name" names the
        // multilanguage attribute that is searched.
        spontaneousTemplateCriteria.add(doCreateMultilanguageStringCriterion(hibernateTemplate,
                new DetachedCriteriaProxy(spontaneousTemplateCriteria),
                "qlfBaseTemplate.name"));

        // Only template ids are projected, because the approval subquery uses them as an IN list.
        spontaneousTemplateCriteria.setProjection(AdvancedProjections.id());

        // spontaneous templates that are part of approval
        DetachedCriteria approvalCriteria = DetachedCriteria.forClass(Approval.class, "appr");

        // Correlating on the outer alias means each approval is tested only against its own
        // inquiries.
        approvalCriteria.add(AdvancedRestrictions.eqProperty("appr.id", criteria.getAlias() + ".id"));
        approvalCriteria.setProjection(AdvancedProjections.id());

        // createAlias returns the same DetachedCriteria, so the IN restriction is applied to the
        // approval subquery.
        DetachedCriteria inquiryCriteria = approvalCriteria.createAlias("appr.inquiries", "inq");

        inquiryCriteria.add(
                Subqueries.propertyIn("inq.spontaneousTemplate.id", spontaneousTemplateCriteria));

        // The approval passes when at least one of its inquiries references a template whose name
        // matched.
        return AdvancedSubqueries.exists(approvalCriteria);
    }
}
