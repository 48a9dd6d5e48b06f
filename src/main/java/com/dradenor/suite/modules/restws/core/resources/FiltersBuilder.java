/*
 * Turns an HTTP request's query parameters into Hibernate data source filters for one entity.
 * defineFilters walks the parameter map and keeps only the selected names. It rejects names that
 * are neither entity filters nor common parameters, and hands each accepted one to initFilter.
 * initFilter parses and validates every value of that parameter, then either adds a finished
 * filter to the output list or, for composite wrappers, stores data under a group id. After the
 * loop, addCompositeFilters builds one RestCompositeFilter per group and appends it. All three
 * collaborators must be injected through the setters before defineFilters is called.
 */
package com.dradenor.suite.modules.restws.core.resources;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.DisjunctionPropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilterFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.ScopePropertyHibernateDataSourceFilter;
import com.dradenor.suite.metadata.util.MetadataParameterParser;
import com.dradenor.suite.modules.restws.core.datasource.FilterSettingsAggregator;
import com.dradenor.suite.modules.restws.core.datasource.FilteringSettings;
import com.dradenor.suite.modules.restws.core.datasource.HttpFilterConditionUtil;
import com.dradenor.suite.modules.restws.core.datasource.PropertyHibernateDataSourceFilterWrapper;
import com.dradenor.suite.modules.restws.core.datasource.filters.CompositeFilterConfiguration;
import com.dradenor.suite.modules.restws.core.datasource.filters.CompositeFilterData;
import com.dradenor.suite.modules.restws.core.datasource.filters.CompositeFilterWrapper;
import com.dradenor.suite.modules.restws.core.datasource.filters.DateConstantDisjunctionDataSourceFilter;
import com.dradenor.suite.modules.restws.core.datasource.filters.RestCompositeFilter;
import com.dradenor.suite.modules.restws.core.exceptions.BaseRestWsException;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class FiltersBuilder {
    /**
     * Supplies the per-entity FilteringSettings and decides whether an entity accepts a given
     * parameter name.
     */
    private FilterSettingsAggregator filterSettingsAggregator;
    protected HttpFilterConditionUtil httpFilterConditionUtil;
    protected QueryParametersValidator queryParametersValidator;

    public void setFilterSettingsAggregator(FilterSettingsAggregator filterSettingsAggregator) {
        this.filterSettingsAggregator = filterSettingsAggregator;
    }

    public void setHttpFilterConditionUtil(HttpFilterConditionUtil httpFilterConditionUtil) {
        this.httpFilterConditionUtil = httpFilterConditionUtil;
    }

    public void setQueryParametersValidator(QueryParametersValidator queryParametersValidator) {
        this.queryParametersValidator = queryParametersValidator;
    }

    /**
     * These are the names defineFilters lets through without an entity filter and without raising
     * an error.
     */
    public boolean isCommonParameter(String filterKey) {
        return AbstractBaseResource.COMMON_PARAMETERS.contains(filterKey);
    }

    /**
     * With exactly one condition it builds a single property filter: from the bare property when
     * no filter is preconfigured, otherwise by initializing the preconfigured one. Any other
     * count, including an empty list, takes the multi-value branch.
     */
    public PropertyHibernateDataSourceFilter createFilter(PropertyHibernateDataSourceFilterWrapper filterWrapper, List<RangeFilterParameters> conditionValues) {
        PropertyHibernateDataSourceFilter resultFilter;
        if (conditionValues.size() == 1) {
            if (filterWrapper.getHibernateDataSourceFilter() == null) {
                resultFilter = PropertyHibernateDataSourceFilterFactory.resolvePropertyHibernateDataSourceFilter(filterWrapper.getProperty(),
                        conditionValues.get(0));
            } else {
                resultFilter = PropertyHibernateDataSourceFilterFactory.
                        initializeFilter(filterWrapper.getHibernateDataSourceFilter(), conditionValues.get(0));
            }
        } else {
            // A preconfigured scope filter receives the whole list itself. Every other case wraps
            // the values in a DisjunctionPropertyHibernateDataSourceFilter, so two values such as
            // A and B match either one.
            if(filterWrapper.getHibernateDataSourceFilter() !=null
                    && filterWrapper.getHibernateDataSourceFilter() instanceof ScopePropertyHibernateDataSourceFilter) {
                resultFilter = PropertyHibernateDataSourceFilterFactory.
                        initializeFilter(filterWrapper.getHibernateDataSourceFilter(), conditionValues);
            } else {
                resultFilter = new DisjunctionPropertyHibernateDataSourceFilter(filterWrapper.getProperty(), conditionValues,
                        filterWrapper.getHibernateDataSourceFilter());
            }
        }
        return resultFilter;
    }

    /**
     * Unlike createFilter, this keeps each value's wrapper separate instead of flattening them
     * into one list of range parameters.
     */
    public PropertyHibernateDataSourceFilter createDisjunctionConstantFilter(PropertyHibernateDataSourceFilterWrapper filterWrapper,
                                                                             List<RangeFilterParametersWrapper> conditionValues) {
        return new DateConstantDisjunctionDataSourceFilter(filterWrapper.getProperty(), conditionValues,
                filterWrapper.getHibernateDataSourceFilter());
    }

    public List<IHibernateDataSourceFilter> defineFilters(Map parameterMap,
                                                          String entityName) {
        // Passing null codes means every parameter in the map is considered.
        return defineFilters(parameterMap, null, entityName);
    }

    public List<IHibernateDataSourceFilter> defineFilters(Map parameterMap, List<String> filtersCodes,
                                                          String entityName) {
        List<IHibernateDataSourceFilter> filtersToApply = new LinkedList<IHibernateDataSourceFilter>();
        Multimap<String, CompositeFilterData> compositeFilters = HashMultimap.create();
        Set parameterEntrySet = parameterMap.entrySet();

        FilteringSettings filteringSettings = filterSettingsAggregator.getFilteringSettingsByEntityName(entityName);
        for (Object entry : parameterEntrySet) {
            String filterName = ((Map.Entry<String, String[]>) entry).getKey();
            // A null list selects every parameter, and a non-empty list selects only the names it
            // contains. An empty list selects nothing, so no filters are built and even
            // unsupported names go unreported.
            if ((filtersCodes != null && !filtersCodes.isEmpty()
                    && filtersCodes.contains(filterName)
                    || filtersCodes == null)) {
                String[] mapConditionValues = ((Map.Entry<String, String[]>) entry).getValue();
                if (filterSettingsAggregator.hasEntityParameter(entityName, filterName)) {
                    initFilter(filteringSettings, filtersToApply, compositeFilters, filterName, mapConditionValues);
                } else if (!AbstractBaseResource.COMMON_PARAMETERS.contains(filterName)) {
                    throw new InvalidParameterException(new TranslatableLabel("The query parameter "
                            + filterName + " is not supported", false));
                }
            }
        }
        // Composite filters are built only after the loop, because one group can combine several
        // parameters that must all be collected first; they always end up after the plain filters.
        addCompositeFilters(filtersToApply, compositeFilters);
        return filtersToApply;
    }

    public void initFilter(FilteringSettings filteringSettings,
                           List<IHibernateDataSourceFilter> filtersToApply,
                           Multimap<String, CompositeFilterData> compositeFilters,
                           String filterName,
                           String[] mapConditionValues) {
        RangeFilterParametersWrapper rangeFilterParametersWrapper = new RangeFilterParametersWrapper();
        List<RangeFilterParametersWrapper> constantsDisjunctions = new ArrayList<RangeFilterParametersWrapper>();

        // The wrapper is looked up by name; if the map has no entry, wrapper.getProperty() below
        // throws a NullPointerException.
        PropertyHibernateDataSourceFilterWrapper wrapper =
                filteringSettings.getFilters().get(filterName);

        // Repeated parameters arrive as several values: for ?status=A&status=B, both values' range
        // parameters collect in one wrapper, so createFilter later sees two entries and builds a
        // disjunction.
        for (String conditionValue : mapConditionValues) {
            queryParametersValidator.validateConditions(conditionValue, filterName);
            Class attrClass = MetadataParameterParser.getAttributeClass(wrapper.getProperty());
            RangeFilterParametersWrapper curWrapper = httpFilterConditionUtil.getConditionValuePair(conditionValue, attrClass, filterName);

            // Values whose wrapper reports isForConjunction are kept whole in their own list,
            // while all others are merged into the shared wrapper.
            if (curWrapper.isForConjunction()) {
                constantsDisjunctions.add(curWrapper);
            } else {
                rangeFilterParametersWrapper.getRangeFilterParameters().addAll(curWrapper.getRangeFilterParameters());
            }

            // The custom validator and the type check below run once per value, each time on the
            // wrapper accumulated so far rather than on the current value alone.
            if (wrapper.getCustomParameterValueValidator() != null) {
                wrapper.getCustomParameterValueValidator().validate(rangeFilterParametersWrapper, conditionValue, filterName);
            }

            queryParametersValidator.validateParameterTypes(rangeFilterParametersWrapper, wrapper.getProperty(), conditionValue, filterName);
        }

        // Composite wrappers are not turned into filters here; they contribute the flagged
        // wrappers if there are any, else the single merged wrapper. Plain wrappers become a
        // date-constant disjunction when any flagged value exists, otherwise a normal filter.
        if (wrapper instanceof CompositeFilterWrapper) {
            addCompositeFilterData(compositeFilters,
                    (CompositeFilterWrapper) wrapper,
                    constantsDisjunctions.isEmpty() ? Arrays.asList(rangeFilterParametersWrapper) : constantsDisjunctions);
        } else if (constantsDisjunctions.isEmpty()) {

            filtersToApply.add(createFilter(wrapper, rangeFilterParametersWrapper.getRangeFilterParameters()));
        } else {

            filtersToApply.add(createDisjunctionConstantFilter(wrapper, constantsDisjunctions));
        }
    }


    private void addCompositeFilterData(Multimap<String, CompositeFilterData> compositeFilters,
                                        CompositeFilterWrapper compositeFilterWrapper,
                                        List<RangeFilterParametersWrapper> rangeFilterParametersWrappers) {
        CompositeFilterData compositeFilterData = CompositeFilterData.newInstance(compositeFilterWrapper, rangeFilterParametersWrappers);
        // Entries are grouped by the configuration's filter group id; HashMultimap keeps no two
        // equal entries under one key.
        compositeFilters.put(compositeFilterData.getCompositeFilterConfiguration().getFiltersGroupId(), compositeFilterData);
    }


    public RangeFilterParametersWrapper getRangeParameters(String filterName, PropertyHibernateDataSourceFilterWrapper filterWrapper) {
        Class attrClass = MetadataParameterParser.getAttributeClass(filterWrapper.getProperty());
        // The filter name itself is parsed as the condition text, not a value taken from the
        // request.
        return httpFilterConditionUtil.getConditionValuePair(filterName, attrClass, filterName);
    }

    /**
     * Adds nothing when no composite data was collected. HashMultimap key order is not defined, so
     * composite filters come in no fixed order among themselves.
     */
    public void addCompositeFilters(List<IHibernateDataSourceFilter> filtersToApply, Multimap<String, CompositeFilterData> compositeFilters) {
        if (compositeFilters.isEmpty()) {
            return;
        }

        List<IHibernateDataSourceFilter> compositeFiltersToApply = new ArrayList<IHibernateDataSourceFilter>();

        Set<String> filterGroupIds = compositeFilters.keySet();
        for (String filterGroupId : filterGroupIds) {
            Collection<CompositeFilterData> compositeFilterDatas = compositeFilters.get(filterGroupId);
            PropertyHibernateDataSourceFilter propertyHibernateDataSourceFilter = createCompositeFilter(compositeFilterDatas);
            compositeFiltersToApply.add(propertyHibernateDataSourceFilter);
        }

        filtersToApply.addAll(compositeFiltersToApply);
    }

    private PropertyHibernateDataSourceFilter createCompositeFilter(Collection<CompositeFilterData> compositeFilterDatas) {
        // Configuration, target class and group id are read from the first entry only, so all
        // entries of a group are expected to share them; the collection is never empty because
        // every key in keySet has at least one value.
        CompositeFilterData filterData = compositeFilterDatas.iterator().next();
        CompositeFilterConfiguration compositeFilterConfiguration = filterData.getCompositeFilterConfiguration();
        Class<? extends RestCompositeFilter> targetFilterClass = compositeFilterConfiguration.getTargetFilterClass();
        try {
            // newInstance needs an accessible no-argument constructor on the target class.
            RestCompositeFilter compositeHibernateDataSourceFilter = targetFilterClass.newInstance();
            Map<String, Object> filterClassProperties = compositeFilterConfiguration.getFilterClassProperties();
            if (filterClassProperties != null) {
                Set<Map.Entry<String, Object>> entries = filterClassProperties.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    // Configured values are copied onto the new filter by bean property name
                    // before any parameters are added.
                    BeanUtils.setProperty(compositeHibernateDataSourceFilter, entry.getKey(), entry.getValue());
                }
            }
            // Each member parameter of the group is registered under its own name together with
            // its parsed wrappers.
            for (CompositeFilterData compositeFilterData : compositeFilterDatas) {
                compositeHibernateDataSourceFilter.putFilterParameter(compositeFilterData.getFilterParameterName(),
                        compositeFilterData.getRangeFilterParametersWrappers());
            }
            return compositeHibernateDataSourceFilter;
        } catch (Exception e) {
            throw new BaseRestWsException(
                    new TranslatableLabel(String.format("Can't instantiate filter for compositeFilterGroupId=%s, targetFilterClass=%s",
                            filterData.getFilterGroupId(), targetFilterClass), false),
                    e);
        }
    }
}
