/*
 * Combines several sub-filters into one OR criterion and keeps a map of per-entity filters in step
 * with its own condition and value. createCriterion uses only selectedFilters, which are set
 * separately, while the map serves getFilter lookups and receives every setValue and setCondition
 * call. Filters in the selection that are not in the map get no value or condition from this
 * object.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * PropertyHibernateMultiEntityDataSourceFilter class. Represents a datasource
 * filter that is able to search in related entities.
 */
public class PropertyHibernateMultiEntityDataSourceFilter extends PropertyHibernateDataSourceFilter implements IPropertyMultiEntityDataSourceFilter {

    /**
     * Stays null until setSelectedFilters is called, and createCriterion then returns null.
     */
    List<IHibernateDataSourceFilter> selectedFilters = null;
    /**
     * Keyed by entity name; the constructor replaces the initial empty map, and it may end up
     * null, which the setters check for.
     */
    private Map<String, IHibernateDataSourceFilter> fullFieldNames = new HashMap<>();

    public PropertyHibernateMultiEntityDataSourceFilter(Map<String, IHibernateDataSourceFilter> fullFieldNames) {
        this.fullFieldNames = fullFieldNames;
    }

    @Override
    public IHibernateDataSourceFilter getFilter(String entityName) {
        return fullFieldNames.get(entityName);
    }

    public void setFullFieldNames(Map<String, IHibernateDataSourceFilter> fullFieldNames) {
        this.fullFieldNames = fullFieldNames;
    }

    public Map<String, IHibernateDataSourceFilter> getFullFieldNames() {
        return fullFieldNames;
    }

    public void setSelectedFilters(List<IHibernateDataSourceFilter> selectedFilters) {
        this.selectedFilters = selectedFilters;
    }

    // <editor-fold defaultstate="collapsed" desc="Overriden public methods">
    @Override
    public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
        // An empty list also ends with null, since no criterion is ever assigned.
        if (selectedFilters == null) {
            return null;
        }
        Criterion prevCriterion = null;
        // Null criteria from sub-filters are skipped, so a later filter that returns null
        // keeps everything built so far.
        for (IHibernateDataSourceFilter filter : selectedFilters) {
            Criterion criterion = filter.createCriterion(template, criteria);
            if (criterion != null && prevCriterion != null) {
                // Example: sub-filters returning A, null and C give or(A, C).
                prevCriterion = Restrictions.or(prevCriterion, criterion);
            } else if (criterion != null) {
                prevCriterion = criterion;
            }
        }
        return prevCriterion;
    }

    @Override
    public void setValue(Object value) {
        // The base field is updated first, so this filter's own value always changes even when the
        // map is null.
        super.setValue(value);
        if (fullFieldNames == null) {
            return;
        }
        // Every mapped filter receives the same value object.
        for (Map.Entry<String, IHibernateDataSourceFilter> entry : fullFieldNames.entrySet()) {
            entry.getValue().setValue(value);
        }
    }

    @Override
    public void setCondition(Condition condition) {
        // The base condition is updated before the map check, so it changes even when the map is
        // null; every mapped filter then gets the same condition.
        super.setCondition(condition);
        if (fullFieldNames == null) {
            return;
        }
        for (Map.Entry<String, IHibernateDataSourceFilter> entry : fullFieldNames.entrySet()) {
            entry.getValue().setCondition(condition);
        }
    }
    // </editor-fold>
}
