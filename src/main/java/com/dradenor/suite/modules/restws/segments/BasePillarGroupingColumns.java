/*
 * Pairs one module with one pillar and carries a simple property name and a list of grouping
 * columns for that pair. Instances are plain mutable beans that BasePillarColumnsAggregator
 * collects from the Spring context and indexes by module, then by pillar.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.modules.restws.core.datasource.RestPropertyHibernateDataSourceColumn;

import java.util.List;

public class BasePillarGroupingColumns {

    private BasePillar basePillar;
    private ModuleConstants module;
    /**
     * BasePillarColumnsAggregator.getBasePillarProperty returns this value for the matching module
     * and pillar.
     */
    private String simplePropertyName;
    /**
     * The getter and setter pass this list by reference, with no copy.
     */
    private List<RestPropertyHibernateDataSourceColumn> basePillarGroupingColumns;

    public BasePillar getBasePillar() {
        return basePillar;
    }

    public void setBasePillar(BasePillar basePillar) {
        this.basePillar = basePillar;
    }

    public ModuleConstants getModule() {
        return module;
    }

    public void setModule(ModuleConstants module) {
        this.module = module;
    }

    public List<RestPropertyHibernateDataSourceColumn> getBasePillarGroupingColumns() {
        return basePillarGroupingColumns;
    }

    public void setBasePillarGroupingColumns(List<RestPropertyHibernateDataSourceColumn> basePillarGroupingColumns) {
        this.basePillarGroupingColumns = basePillarGroupingColumns;
    }

    public String getSimplePropertyName() {
        return simplePropertyName;
    }

    public void setSimplePropertyName(String simplePropertyName) {
        this.simplePropertyName = simplePropertyName;
    }
}
