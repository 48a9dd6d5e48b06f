/*
 * Filters approvals by the code of their linked inquiries. Two metadata paths are resolved to
 * joined criteria on the outer builder, one through the inquiries and one through the statuses to
 * their requirements. Their questionnaire pointers are tied together, and the filter's condition
 * and value are applied to the inquiry code.
 */
package com.dradenor.suite.modules.qlf.restws.filters.approval;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Filter for approval -> linked answersheets
 */
public class ApprovalAnswersheetCodeDataSourceFilter extends PropertyHibernateDataSourceFilter {

    @Override
    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy builder) {
        // The aliases of both resolved criteria are used below to build property names such as
        // "alias.questionnairePointer".
        Criteria inquiryCriteria = CriteriaUtil.pathToCriteria(builder,
                MetadataUtil.stringToEntity("qlfApproval#inquiries#"));
        Criteria humanCheckRequirementCriteria = CriteriaUtil.pathToCriteria(builder,
                MetadataUtil.stringToEntity("qlfApproval#statuses#requirement#"));
        // This goes straight onto the outer builder rather than into the returned criterion, so
        // the join condition applies however the caller combines the result.
        builder.add(Restrictions.eqProperty(humanCheckRequirementCriteria.getAlias() + ".questionnairePointer",
                inquiryCriteria.getAlias() + ".questionnairePointer"));
        // The conjunction holds only the code test; the parent filter's condition and value decide
        // the comparison, for example equality with a given code.
        return AdvancedRestrictions.conjunction()
                .add(CriterionFactory.createCriterion(inquiryCriteria.getAlias() + ".code", getCondition(), getValue()));
    }

}
