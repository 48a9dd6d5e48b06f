/*
 * Builds the data-source filters for a business rule and stores them on its descriptor. Each
 * filter name is checked against the settings registered for the rule's entity, then handed with
 * its values to the filters builder, which may also collect composite filters into a shared
 * multimap that is merged into the list at the end.
 */
package com.dradenor.suite.modules.restws.segments.initialization;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.modules.restws.core.datasource.FilterSettingsAggregator;
import com.dradenor.suite.modules.restws.core.datasource.FilteringSettings;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.resources.FiltersBuilder;
import com.dradenor.suite.modules.restws.segments.BusinessRule;
import com.dradenor.suite.modules.restws.segments.BusinessRuleDescriptor;

import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class FilterInitializer implements SegmentInitializer {

    @Autowired
    @Qualifier("filtersBuilder")
    private FiltersBuilder filtersBuilder;

    @Autowired
    @Qualifier("filterSettingsAggregator")
    private FilterSettingsAggregator filterSettingsAggregator;

    @Override
    public void initialize(BusinessRuleDescriptor desc, BusinessRule businessRule) {
        // A rule with null or empty filters gets a fresh empty list, so the descriptor is given a
        // list in both branches.
        if (businessRule.getFilters() != null && !businessRule.getFilters().isEmpty()) {
            List<IHibernateDataSourceFilter> filters = defineFilter(businessRule);
            desc.setBusinessRuleFilters(filters);
        } else {
            desc.setBusinessRuleFilters(new LinkedList<IHibernateDataSourceFilter>());
        }
    }

    protected List<IHibernateDataSourceFilter> defineFilter(BusinessRule businessRule) throws InvalidParameterException {
        List <IHibernateDataSourceFilter> filters = new LinkedList<>();
        // Passed to every initFilter call and then to addCompositeFilters, so composite parts
        // gathered across filter names are merged only after the loop ends.
        Multimap compositeFilters = HashMultimap.create();
        // When the entity has no registered filter settings, the rule's filters are skipped
        // without error, and the result holds only what addCompositeFilters adds from the empty
        // multimap.
        if (businessRule.getFilters() != null && filterSettingsAggregator.isValidFilteredEntity(businessRule.getEntity())) {
            FilteringSettings filtersAggregator = filterSettingsAggregator.getFilteringSettingsByEntityName(businessRule.getEntity());
            for (String filterName : businessRule.getFilters().keySet()) {
                if (filterSettingsAggregator.isValidFilterForEntity(businessRule.getEntity(), filterName)) {
                    List<String> filterList = businessRule.getFilters().get(filterName);
                    filtersBuilder.initFilter(filtersAggregator, filters, compositeFilters, filterName, filterList.toArray(new String[filterList.size()]));
                } else {
                    // The first unsupported name stops the whole build, so no filter from this
                    // rule reaches the descriptor.
                    throw new InvalidParameterException(new TranslatableLabel("Unsupported filter: " + filterName));
                }
            }
        }
        filtersBuilder.addCompositeFilters(filters, compositeFilters);
        return filters;
    }
}
