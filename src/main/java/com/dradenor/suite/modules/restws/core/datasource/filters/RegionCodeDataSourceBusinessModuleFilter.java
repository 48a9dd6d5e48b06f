/*
 * Filters on a region code reached through a '#'-separated attribute path. When a region type is
 * set, it also requires the sibling regionType attribute on the same path to equal it.
 * getRegionTypeProperty derives that sibling path, and RegionCodeScopeDataSourceFilter uses it as
 * well.
 */
package com.dradenor.suite.modules.restws.core.datasource.filters;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.md.domain.components.RegionType;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class RegionCodeDataSourceBusinessModuleFilter extends PropertyHibernateDataSourceFilter {
    /**
     * Null means the code criterion alone is returned.
     */
    private RegionType regionType;
    public static final String REGION_TYPE = "regionType";
    public static final String SEPARATOR = "#";

    @Override
    protected Criterion doCreateCriterion(HibernateTemplate template,
                                          CriteriaSpecificationProxy criteria) {
        AttributePath regionCodePath = MetadataUtil.stringToEntity(property);
        // When the property has no '#', the derived path is null and is still passed to
        // stringToEntity.
        AttributePath regionTypePath = MetadataUtil.stringToEntity(getRegionTypeProperty(property));
        if (regionType != null) {
            // Both criteria are resolved against the caller's criteria, so the code and region
            // type are tested on the same joined entity.
            return Restrictions.and(
                    CriterionFactory.createCriterion(criteria, regionCodePath, getCondition(), getValue()),
                    CriterionFactory.createCriterion(criteria, regionTypePath, Condition.EQUALS, regionType));
        } else {
            return CriterionFactory.createCriterion(criteria, regionCodePath, getCondition(), getValue());
        }
    }

    public void setRegionType(RegionType regionType) {
        this.regionType = regionType;
    }

    /**
     * Only the last '#' segment is replaced. For example, "site#address#code" gives
     * "site#address#regionType". A null property, or one without '#', gives null.
     */
    public static String getRegionTypeProperty(final String property) {
        String regionTypeProperty = null;
        if (property != null && property.contains(SEPARATOR)) {
            regionTypeProperty = StringUtils.substringBeforeLast(property, SEPARATOR) + SEPARATOR +
                    REGION_TYPE;
        }
        return regionTypeProperty;
    }
}
