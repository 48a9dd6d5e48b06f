/*
 * Holds a business rule in typed form: the base pillar and additional pillars as BasePillar
 * values, a SingleSelectDescriptor, Hibernate data-source filters, a property order, the module,
 * entity, rollup and a row count. Where BusinessRule keeps pillars and ordering as strings and
 * maps, this class uses typed counterparts. It is a plain mutable bean with no logic or
 * validation.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;

import java.util.List;

public class BusinessRuleDescriptor {

    private BasePillar basePillar;
    /**
     * Holds a list of pillars, whereas BusinessRule keeps additional pillars as a string-to-string
     * map.
     */
    private List<BasePillar> additionalPillars;
    private SingleSelectDescriptor singleSelectType;
    private List<IHibernateDataSourceFilter> businessRuleFilters;
    /**
     * A single order object takes the place of the separate orderBy and order strings in
     * BusinessRule.
     */
    private PropertyHibernateDataSourceOrder order;
    private ModuleConstants module;
    private String entity;
    private String rollup;
    /**
     * Named rowsCount where BusinessRule says rows; as an int it reads as 0 when never set.
     */
    private int rowsCount;

    public BasePillar getBasePillar() {
        return basePillar;
    }

    public void setBasePillar(BasePillar basePillar) {
        this.basePillar = basePillar;
    }

    public SingleSelectDescriptor getSingleSelectType() {
        return singleSelectType;
    }

    public void setSingleSelectType(SingleSelectDescriptor singleSelectType) {
        this.singleSelectType = singleSelectType;
    }

    public List<IHibernateDataSourceFilter> getBusinessRuleFilters() {
        return businessRuleFilters;
    }

    public void setBusinessRuleFilters(List<IHibernateDataSourceFilter> businessRuleFilters) {
        this.businessRuleFilters = businessRuleFilters;
    }

    public PropertyHibernateDataSourceOrder getOrder() {
        return order;
    }

    public void setOrder(PropertyHibernateDataSourceOrder order) {
        this.order = order;
    }

    public ModuleConstants getModule() {
        return module;
    }

    public void setModule(ModuleConstants module) {
        this.module = module;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public int getRowsCount() {
        return rowsCount;
    }

    public void setRowsCount(int rowsCount) {
        this.rowsCount = rowsCount;
    }

    public String getRollup() {
        return rollup;
    }

    public void setRollup(String rollup) {
        this.rollup = rollup;
    }

    public List<BasePillar> getAdditionalPillars() {
        return additionalPillars;
    }

    public void setAdditionalPillars(List<BasePillar> additionalPillars) {
        this.additionalPillars = additionalPillars;
    }
}
