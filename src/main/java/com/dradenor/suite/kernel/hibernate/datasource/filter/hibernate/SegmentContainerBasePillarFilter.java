/*
 * Restricts the entity reached through the property path to a fixed set of ids, or excludes them
 * under NOT_EQUALS. The constructor parses each parameter's first value as a Long id.
 * createCriterion joins the path into the criteria and adds the IN or NOT IN directly to that
 * joined sub-criteria. It then returns an always-true criterion, so the returned value adds no
 * further restriction.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class SegmentContainerBasePillarFilter extends AbstractPropertyHibernateDataSourceFilterWithMultipleParameters {

    Condition condition;
    List<Long> idList = new ArrayList<Long>();
    String property;

    public SegmentContainerBasePillarFilter(List<RangeFilterParameters> value, String property, Condition condition) {
        super(property, value);
        for (RangeFilterParameters rangeFilterParameter : value) {
            // Each first value must be a String of a decimal long, for example "42" becomes 42L;
            // anything else throws from the constructor (ClassCastException or
            // NumberFormatException).
            idList.add(Long.parseLong((String) rangeFilterParameter.getFirstValue()));

        }
        this.condition = condition;
    }

    @Override
    public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
        final Criteria requirementCriteria = CriteriaUtil.pathToCriteria(criteria,
                MetadataUtil.stringToEntity(getProperty()));
        // Only NOT_EQUALS negates; any other condition, including null, gives a plain IN.
        if (Condition.NOT_EQUALS.equals(condition)) {
            requirementCriteria.add(AdvancedRestrictions.not(AdvancedRestrictions.in(requirementCriteria.getAlias()+".id", idList)));
        } else {
            requirementCriteria.add(AdvancedRestrictions.in(requirementCriteria.getAlias()+".id", idList));
        }

        // The real restriction already sits on the joined sub-criteria.
        return AdvancedRestrictions.alwaysTrueRestriction();
    }
}
