/*
 * Extends the scope filter so that each range parameter's filter list also gets an equality filter
 * on the regionType sibling of the property, whenever a region type has been set.
 */
package com.dradenor.suite.modules.restws.core.datasource.filters;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.ScopePropertyHibernateDataSourceFilter;
import com.dradenor.suite.modules.md.domain.components.RegionType;

import java.util.List;

public class RegionCodeScopeDataSourceFilter extends ScopePropertyHibernateDataSourceFilter {

    private RegionType regionType;

    @Override
    protected List<IHibernateDataSourceFilter> createFilters(RangeFilterParameters rfv) {
        // The extra filter is appended to the list built by the superclass, so it joins that list
        // for the same range parameter.
        List<IHibernateDataSourceFilter> filters = super.createFilters(rfv);
        if (regionType != null){
            // The sibling path comes from the '#'-separated property. For example, "x#code" gives
            // "x#regionType", and a property without '#' gives null here.
            filters.add(new PropertyHibernateDataSourceFilter(RegionCodeDataSourceBusinessModuleFilter.getRegionTypeProperty(property),
                    Condition.EQUALS, regionType));
        }
        return filters;
    }

    public void setRegionType(RegionType regionType) {
        this.regionType = regionType;
    }
}
