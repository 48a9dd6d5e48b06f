/*
 * Shared helpers for the region REST resources, exposing domain Region as the protected object
 * class. Before a search, subclasses call initializeCorrectRegionDataSource to narrow a Hibernate
 * data source to one region type. Item lookups add a criterion on the same type. After fetching a
 * region's children, subclasses call getChildRegions to keep those of one type and rewrap them as
 * a specific DTO class.
 */
package com.dradenor.suite.modules.restws.md.region.resources;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.restws.core.exceptions.BaseRestWsException;
import com.dradenor.suite.modules.restws.core.resources.HierarchicalEntityResource;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Property;

/**
 *
 * <p>
 * Abstract base resource for all region resources
 * </p>
 *
 */
public abstract class AbstractRegionResource extends HierarchicalEntityResource {

    /**
     * Keeps the children whose region type string equals the enum's toString, then builds one
     * dtoClass instance per match; for example, two STATE children among three yield two new
     * KeyAttrState objects.
     */
    protected <T extends BaseKeyAttrRegion> List<T> getChildRegions(List<BaseKeyAttrRegion> children, final RegionType regionType, Class<T> dtoClass) {
        Collection select = CollectionUtils.select(children, new Predicate() {

            public boolean evaluate(Object object) {
                BaseKeyAttrRegion keyAttrRegion = (BaseKeyAttrRegion) object;
                return regionType.toString().equals(keyAttrRegion.getRegionType());
            }
        });

        List<T> result = new ArrayList<T>();
        try {
            // dtoClass must declare a public constructor taking BaseKeyAttrRegion, or
            // getConstructor throws.
            Constructor<T> constructor = dtoClass.getConstructor(BaseKeyAttrRegion.class);
            for (Object o : select) {
                T region = (T) o;
                result.add(constructor.newInstance(region));
            }
            return result;
        } catch (Exception e) {
            // Any reflection failure, including a missing constructor, surfaces as a
            // BaseRestWsException.
            throw new BaseRestWsException(new TranslatableLabel(), e);
        }
    }

    protected void initializeCorrectRegionDataSource(HibernateDataSource hibernateDataSource, RegionType regionType) {
        List<IDataSourceFilter> filters = new ArrayList<IDataSourceFilter>();
        // With a null type setFilter is never called, so the data source is left as it was.
        if (regionType != null) {
            PropertyHibernateDataSourceFilter filter = new PropertyHibernateDataSourceFilter("region#regionType", Condition.EQUALS, regionType, false);
            filters.add(filter);
            hibernateDataSource.setFilter(filters);
        }
    }

    @Override
    protected Class getProtectedObjectClass() {
        return Region.class;
    }
    
    /**
     * Equality criterion on the mapped regionType property, added when finding a single item.
     */
    protected Criterion getFindItemExtraCriterion(RegionType regionType) {
        return Property.forName("regionType").eq(regionType);
    }
}
