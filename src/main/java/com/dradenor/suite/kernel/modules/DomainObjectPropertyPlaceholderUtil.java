/*
 * Sends property-related Hibernate work to the IDomainObjectPropertyPlaceholder bean registered
 * for a domain object class: projections, criteria, attribute names, and rewritten column or
 * filter property strings. The ApplicationContext arrives through ApplicationContextAware, and
 * init() publishes the object as the static instance, so instance() returns null until init has
 * run. Each lookup method first calls initPlaceholders, which builds the class-to-placeholder map
 * from the context on first use. It then fetches the placeholder for the class and throws
 * InappropriateUsageException when none is registered. findClassInAttributePath and exist let
 * callers test whether any class on a path has a placeholder before they delegate.
 */
package com.dradenor.suite.kernel.modules;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.spring.initializer.Initializable;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * class to replace column filterPlaceholders with new filterPlaceholders depending on criteria. (e.g. if we have column "a.b.c" it can be replaced with remote key like a.b
 * in case if we are filtering on a.b.c.id and c is not remote key for b)
 */
public class DomainObjectPropertyPlaceholderUtil implements ApplicationContextAware, Initializable {

    /**
     * This is set only in init(); a later init on another object replaces it.
     */
    private static DomainObjectPropertyPlaceholderUtil instance;
    private ApplicationContext applicationContext;
    /**
     * The map is keyed by each placeholder's forClass(). It is filled lazily in initPlaceholders,
     * which synchronizes on this map.
     */
    private Map<Class, IDomainObjectPropertyPlaceholder> domainObjectPropertyPlaceholderMapByClass = new HashMap<Class, IDomainObjectPropertyPlaceholder>();


    /**
     * The constructor is protected, so outside this package only subclasses can construct the
     * object.
     */
    protected DomainObjectPropertyPlaceholderUtil() {
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public void init() {
        instance = this;
    }

    public static DomainObjectPropertyPlaceholderUtil instance() {
        return instance;
    }

    /**
     * returns root or if not exists, first found mapped domain object class.
     */
    public <T extends IDomainObject> Class<T> findClassInAttributePath(AttributePath path) {
        // The search order is the root entity, then each relation's referenced entity from first
        // to last, then, for a complex-object path, the relation named by the final attribute.
        // Returns null when none of these has a placeholder, and the found Class is cast unchecked
        // to Class<T>.
        Preconditions.checkNotNull(path);

        if (exist(path.getRoot().getEntityClass())) {
            return path.getRoot().getEntityClass();
        }

        for (IRelation relation : path.getRelations()) {
            if (exist(relation.getReferencedEntity().getEntityClass())) {
                return relation.getReferencedEntity().getEntityClass();
            }
        }

        if (MetadataUtil.isPathMappedToComplexObject(path)) {
            IAttribute keyAttribute = path.getAttribute();
            // getRelation is asked for a relation named like the final attribute. A null result,
            // or a target without a placeholder, falls through to the null return.
            IRelation relationAsAttribute = keyAttribute.getEntity().getRelation(keyAttribute.getName());
            if (relationAsAttribute != null && exist(relationAsAttribute.getReferencedEntity().getEntityClass())) {
                return relationAsAttribute.getReferencedEntity().getEntityClass();
            }
        }
        return null;
    }

    public boolean isClassExistsInAttributePath(AttributePath path) {
        // Returns true exactly when findClassInAttributePath finds a class, so it has the same
        // search order and the same NullPointerException on a null path.
        Class clazz = findClassInAttributePath(path);
        if (clazz != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Method checks that a placeholder exists for the given domain object class.
     */
    public <T extends IDomainObject> boolean exist(Class<T> domainObjectClass) {
        Preconditions.checkNotNull(domainObjectClass);

        // This triggers the lazy map build, so the first call needs the application context
        // already set.
        initPlaceholders();
        return domainObjectPropertyPlaceholderMapByClass.containsKey(domainObjectClass);
    }

    public <T extends IDomainObject> Projection getPropertyProjection(Class<T> domainObjectClass, PropertyHibernateDataSourceColumn.PropertyHibernateDataSourceColumnProxy propertyHibernateDataSourceColumnProxy,
                                                                      CriteriaSpecificationProxy criteria) {
        Preconditions.checkNotNull(domainObjectClass);
        Preconditions.checkNotNull(propertyHibernateDataSourceColumnProxy);
        Preconditions.checkNotNull(criteria);

        initPlaceholders();
        // get returns null for an unregistered class, and the check below turns that into an
        // InappropriateUsageException naming the class.
        IDomainObjectPropertyPlaceholder domainObjectPropertyPlaceholder = domainObjectPropertyPlaceholderMapByClass.get(domainObjectClass);
        checkDomainObjectPropertyPlaceHolderNotNull(domainObjectClass, domainObjectPropertyPlaceholder);
        return domainObjectPropertyPlaceholder.getPropertyProjection(propertyHibernateDataSourceColumnProxy, criteria);
    }

    /**
     * this method is appropriate to give filterPlaceholders for filtering. it can replace column filter for remote key.
     */

    public <T extends IDomainObject> Criterion createPropertyCriterion(INewCriteriaBuilder criteriaBuilder, Class<T> domainObjectClass, String property, Condition condition, Object value, Rollup rollup) {
        Preconditions.checkNotNull(criteriaBuilder);
        Preconditions.checkNotNull(domainObjectClass);
        Preconditions.checkNotNull(property);
        Preconditions.checkNotNull(condition);
        // value must be non-null, but rollup is not checked and is passed through as given.
        Preconditions.checkNotNull(value);
        initPlaceholders();

        IDomainObjectPropertyPlaceholder columnFilterPlaceholder = domainObjectPropertyPlaceholderMapByClass.get(domainObjectClass);
        // Repeats the check in checkDomainObjectPropertyPlaceHolderNotNull, written inline with
        // the same message.
        if (columnFilterPlaceholder == null) {
            throw new InappropriateUsageException(new TranslatableLabel("IDomainObjectPropertyPlaceholder implementation is absent for given class: " + domainObjectClass, false));
        }
        return columnFilterPlaceholder.createPropertyCriterion(criteriaBuilder, property, condition, value, rollup);
    }

    public <T extends IDomainObject> Criterion getPropertyCriterion(final Class<T> domainObjectClass, final PropertyHibernateDataSourceFilter.PropertyHibernateDataSourceFilterProxy propertyHibernateDataSourceFilterProxy, HibernateTemplate hibernateTemplate, final CriteriaSpecificationProxy criteria) {

        Preconditions.checkNotNull(domainObjectClass);
        Preconditions.checkNotNull(propertyHibernateDataSourceFilterProxy);
        Preconditions.checkNotNull(hibernateTemplate);
        Preconditions.checkNotNull(criteria);
        initPlaceholders();


        IDomainObjectPropertyPlaceholder domainObjectPropertyPlaceholder = domainObjectPropertyPlaceholderMapByClass.get(domainObjectClass);
        checkDomainObjectPropertyPlaceHolderNotNull(domainObjectClass, domainObjectPropertyPlaceholder);
        // Delegates to the placeholder's deprecated criterion method; createPropertyCriterion
        // above takes the replacement path.
        Criterion result = domainObjectPropertyPlaceholder.getPropertyCriterion(propertyHibernateDataSourceFilterProxy, hibernateTemplate, criteria);

        return result;
    }


    public <T extends IDomainObject> String getAttributeName(Class<T> domainObjectClass, IAttribute keyAttribute) {
        Preconditions.checkNotNull(domainObjectClass);
        Preconditions.checkNotNull(keyAttribute);

        initPlaceholders();
        IDomainObjectPropertyPlaceholder domainObjectPropertyPlaceholder = domainObjectPropertyPlaceholderMapByClass.get(domainObjectClass);
        checkDomainObjectPropertyPlaceHolderNotNull(domainObjectClass, domainObjectPropertyPlaceholder);
        return domainObjectPropertyPlaceholder.getAttributeName(keyAttribute);
    }


    /**
     * this method is appropriate to use in case someone use column to sort this column instead of original column, or in case when we use remote key of remote object to get
     * remote object linked info.
     */
    public <T extends IDomainObject> String getModifiedColumnProperty(Class<T> domainObjectClass, String columnProperty, boolean ignoreRoot) {
        Preconditions.checkNotNull(domainObjectClass);
        Preconditions.checkNotNull(columnProperty);

        initPlaceholders();
        IDomainObjectPropertyPlaceholder domainObjectPropertyPlaceholder = domainObjectPropertyPlaceholderMapByClass.get(domainObjectClass);
        checkDomainObjectPropertyPlaceHolderNotNull(domainObjectClass, domainObjectPropertyPlaceholder);
        // ignoreRoot is passed through unchanged; how it alters the property is up to the
        // placeholder.
        return domainObjectPropertyPlaceholder.getModifiedColumnProperty(columnProperty, ignoreRoot);
    }

    /**
     * this method is appropriate to use in case someone use column to sort this column instead of original column, or in case when we use remote key of remote object to get
     * remote object linked info.
     */
    public <T extends IDomainObject> String getModifiedFilterProperty(Class<T> domainObjectClass, String filterProperty) {
        Preconditions.checkNotNull(domainObjectClass);
        Preconditions.checkNotNull(filterProperty);

        initPlaceholders();
        IDomainObjectPropertyPlaceholder domainObjectPropertyPlaceholder = domainObjectPropertyPlaceholderMapByClass.get(domainObjectClass);
        checkDomainObjectPropertyPlaceHolderNotNull(domainObjectClass, domainObjectPropertyPlaceholder);
        // The placeholder returns the property to use in place of filterProperty; this method adds
        // only the lookup and the absence check.
        return domainObjectPropertyPlaceholder.getModifiedFilterProperty(filterProperty);
    }


    private <T extends IDomainObject> void checkDomainObjectPropertyPlaceHolderNotNull(Class<T> domainObjectClass, IDomainObjectPropertyPlaceholder domainObjectPropertyPlaceholder) {
        // Every delegating method except createPropertyCriterion uses this check.
        if (domainObjectPropertyPlaceholder == null) {
            throw new InappropriateUsageException(new TranslatableLabel("IDomainObjectPropertyPlaceholder implementation is absent for given class: " + domainObjectClass, false));
        }
    }

    /**
     * fill filterPlaceholders map.
     */
    private void initPlaceholders() {
        // Synchronizing on the map makes concurrent first calls build it once; a later call finds
        // it non-empty and skips the context lookup.
        synchronized (domainObjectPropertyPlaceholderMapByClass) {
            // Emptiness is the only sign that the map is built. If the context has no placeholder
            // beans, the map stays empty and every call queries the context again. If the
            // duplicate check throws after some puts, the partly filled map is not rebuilt on
            // later calls.
            if (domainObjectPropertyPlaceholderMapByClass.isEmpty()) {

                Map<String, IDomainObjectPropertyPlaceholder> columnReplacementMap = applicationContext.getBeansOfType(IDomainObjectPropertyPlaceholder.class);

                for (IDomainObjectPropertyPlaceholder domainObjectPropertyPlaceholder : columnReplacementMap.values()) {
                    // Two beans that report the same forClass() stop the build with a
                    // RuntimeException naming that class, since the map holds one placeholder per
                    // class.
                    if (domainObjectPropertyPlaceholderMapByClass.containsKey(domainObjectPropertyPlaceholder.forClass())) {
                        throw new RuntimeException("Double propertyReplacements are found for class '" + domainObjectPropertyPlaceholder.forClass() + "'.");
                    } else {
                        domainObjectPropertyPlaceholderMapByClass.put(domainObjectPropertyPlaceholder.forClass(), domainObjectPropertyPlaceholder);
                    }
                }
            }
        }
    }


}
