/*
 * Base property filter that holds a property path string, a condition, a value and a rollup flag,
 * and turns them into a Hibernate criterion. createCriterion parses the path; when a domain-object
 * placeholder class appears in it and useOriginalPropertyOnly is off, building is handed to
 * DomainObjectPropertyPlaceholderUtil with an inner proxy that can call back into this filter's
 * protected steps. Otherwise it first adds joins for the path's relations to the criteria and then
 * calls doCreateCriterion, the step subclasses override. The factory and subclasses fill the
 * fields through the setters after using the no-arg constructor.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.modules.DomainObjectPropertyPlaceholderUtil;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class PropertyHibernateDataSourceFilter implements IHibernateDataSourceFilter, IPropertyDataSourceFilter {
    /**
     * Keeps the first property assigned: the full constructor sets it, and setProperty fills it
     * only while it is still null, so later setProperty calls do not change it.
     */
    private String initialProperty = null;

    protected String property;
    private Condition condition;
    private Object value;
    private Rollup rollup = Rollup.DEFAULT;

    /**
     * Reported through isIntercept; the field initializer makes it true for the no-arg constructor
     * as well.
     */
    private boolean intercept = true;
    /**
     * When true, createCriterion skips the placeholder check and always filters on the property
     * exactly as given.
     */
    private boolean useOriginalPropertyOnly = false;

    public PropertyHibernateDataSourceFilter(String property, Condition condition, Object value, boolean intercept, boolean useOriginalPropertyOnly) {
        this.property = property;
        this.initialProperty = property;
        this.value = value;
        this.condition = condition;
        this.intercept = intercept;
        this.useOriginalPropertyOnly = useOriginalPropertyOnly;
    }

    public PropertyHibernateDataSourceFilter(String property, Condition condition, Object value) {
        this(property, condition, value, true);
    }

    /**
     * The chained constructors take no rollup, so it is set afterwards; every other constructor
     * leaves Rollup.DEFAULT.
     */
    public PropertyHibernateDataSourceFilter(String property, Condition condition, Object value, Rollup rollup) {
        this(property, condition, value, true);
        setRollup(rollup);
    }

    public PropertyHibernateDataSourceFilter(String property, Condition condition, Object value, boolean intercept) {
        this(property, condition, value, intercept, false);
    }

    public PropertyHibernateDataSourceFilter() {
    }

    public String getProperty() {
        return property;
    }

    public String getInitialProperty() {
        return initialProperty;
    }

    public Object getValue() {
        return value;
    }

    public Condition getCondition() {
        return condition;
    }

    /**
     * Example: a filter built with the no-arg constructor, then given "a" and later "b", keeps "a"
     * as initialProperty and "b" as property.
     */
    public void setProperty(String property) {
        this.property = property;
        if (initialProperty == null) {
            initialProperty = property;
        }
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public Rollup getRollup() {
        return rollup;
    }

    public void setRollup(Rollup rollup) {
        this.rollup = rollup;
    }

    public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
        // Checked only when the JVM runs with assertions enabled.
        assert property != null;

        AttributePath path = MetadataUtil.stringToEntity(this.property);
        // check filter by domain object property;
        if (!useOriginalPropertyOnly
                && DomainObjectPropertyPlaceholderUtil.instance().isClassExistsInAttributePath(path)) {
            Class domainObjectClass = DomainObjectPropertyPlaceholderUtil.instance().findClassInAttributePath(path);
            // The proxy lets the placeholder utility reach doCreateCriterion and
            // includeFilterMissedRelations on this instance, so subclass overrides still apply on
            // this path.
            return DomainObjectPropertyPlaceholderUtil.instance().getPropertyCriterion(domainObjectClass
                    , new PropertyHibernateDataSourceFilterProxy(), template, criteria);
        }

        // Runs before doCreateCriterion so that the aliases for the path's relations exist on the
        // criteria when the criterion refers to them.
        this.includeFilterMissedRelations(criteria, path);

        return doCreateCriterion(template, criteria);
    }

    @Override
    public boolean isIntercept() {
        return intercept;
    }

    /**
     * Default comparison: property, condition and value go to CriterionFactory; it reads through
     * the getters, so overridden getters in subclasses take effect.
     */
    protected Criterion doCreateCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
        return CriterionFactory.createCriterion(criteria, MetadataUtil.stringToEntity(getProperty()), getCondition(), getValue());
    }

    protected void includeFilterMissedRelations(CriteriaSpecificationProxy criteria, AttributePath path) {
        // A path with no relations needs no join.
        if (path.isSimplePath()) {
            return;
        }
        // use standard relation filter behavior with given path.
        String criteriaAlias = CriteriaUtil.getAlias(criteria, path);
        // Joins are added only when the criteria has no alias for the path yet and the relation is
        // not both historizable and reached through a historizable pointer; when both hold, no
        // join is added here.
        if (criteriaAlias == null && (!new HistorizableObjectUtilImlp().isRelationHistorizable(path) || !new HistorizableObjectUtilImlp().isRelationThroughHistorizablePointer(path))) {
            CriteriaUtil.pathToCriteria(criteria, path);
        }
    }

    /**
     * Its private constructor means only the enclosing filter can create it, which exposes the
     * protected steps to the placeholder utility without making them public.
     */
    public class PropertyHibernateDataSourceFilterProxy {

        private PropertyHibernateDataSourceFilterProxy() {
        }

        public PropertyHibernateDataSourceFilter getPropertyHibernateDataSourceFilter() {
            return PropertyHibernateDataSourceFilter.this;
        }

        public Criterion doCreateCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
            return PropertyHibernateDataSourceFilter.this.doCreateCriterion(template, criteria);
        }

        public void includeFilterMissedRelations(CriteriaSpecificationProxy criteria, AttributePath path) {
            PropertyHibernateDataSourceFilter.this.includeFilterMissedRelations(criteria, path);
        }

    }
}
