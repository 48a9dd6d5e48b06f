package com.dradenor.suite.kernel.modules;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * <p/>
 * interface describe domain object columnFilterPlaceholder.
 *
 * @param <T>
 */
public interface IDomainObjectPropertyPlaceholder<T extends IDomainObject> {

	/**
	 * Key under which the placeholder is registered. At most one placeholder may return a given
	 * class.
	 */
	Class<T> forClass();

    /**
     * this method is appropriate to get projection for sorting. output of this method differ from input for properties, to which fast sort can be applied.
     */
    Projection getPropertyProjection(
            PropertyHibernateDataSourceColumn.PropertyHibernateDataSourceColumnProxy propertyHibernateDataSourceColumnProxy, CriteriaSpecificationProxy criteria);

	/**
	 * @deprecated instead this method use {@link #createPropertyCriterion(INewCriteriaBuilder, String, Condition, Object, Rollup)}
	 *
	 * <p>See {@link AbstractDomainObjectPropertyPlaceholder#createPropertyCriterion(INewCriteriaBuilder, String, Condition, Object, Rollup)} for more details.</p>
	 *
	 * */
	@Deprecated
	Criterion getPropertyCriterion(PropertyHibernateDataSourceFilter.PropertyHibernateDataSourceFilterProxy propertyHibernateDataSourceFilterProxy,
                                   HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria);

    /**
     * Used to build a filter criterion. Implementations may substitute a different property for
     * the one given, such as a remote key.
     */
    Criterion createPropertyCriterion(INewCriteriaBuilder nestedBuilder, String property, Condition condition, Object item, Rollup rollup);

    String getAttributeName(IAttribute key);

    /**
     * Returns the property to use in place of the column, for example for sorting. The ignoreRoot
     * flag is passed through to the implementation unchanged.
     */
    String getModifiedColumnProperty(String columnProperty, boolean ignoreRoot);

    String getModifiedFilterProperty(String filterProperty);

}
