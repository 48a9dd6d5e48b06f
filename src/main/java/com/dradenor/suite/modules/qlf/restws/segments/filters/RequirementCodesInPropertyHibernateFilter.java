/*
 * Restricts a query to rows whose qlfApproval statuses reference a requirement with a code in the
 * given list. createCriterion does not return the real condition. It adds the IN restriction
 * straight onto the joined requirement criteria and hands back an always-true restriction.
 */
package com.dradenor.suite.modules.qlf.restws.segments.filters;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class RequirementCodesInPropertyHibernateFilter extends PropertyHibernateDataSourceFilter {

    List<String> codes;

    public RequirementCodesInPropertyHibernateFilter(final List<String> codes ) {
        this.codes = codes;
    }

    @Override
    public String getProperty() {
        return "qlfApproval#statuses#requirement#code";
    }

    public Criterion createCriterion(final HibernateTemplate template, final CriteriaSpecificationProxy criteria) {
        final String requirementPath = "qlfApproval#statuses#requirement#";
        // The path is resolved against the outer criteria into a nested criteria for the
        // requirement join. That criteria's alias then qualifies the code column.
        final Criteria requirementCriteria =
                CriteriaUtil.pathToCriteria(criteria, MetadataUtil.stringToEntity(requirementPath));
        requirementCriteria.add(AdvancedRestrictions.in(requirementCriteria.getAlias() + ".code", codes));
       return AdvancedRestrictions.alwaysTrueRestriction();
    }
}
