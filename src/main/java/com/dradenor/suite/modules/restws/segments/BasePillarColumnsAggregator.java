/*
 * Indexes every BasePillarGroupingColumns bean in the Spring context by module and then by base
 * pillar, so that column lists and simple property names can be looked up for a module and pillar
 * pair. The context must be injected through setApplicationContext before init runs, because init
 * reads the beans from it. Lookups only find entries after init has filled the nested map.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.modules.restws.core.datasource.RestPropertyHibernateDataSourceColumn;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class BasePillarColumnsAggregator implements IBasePillarColumnsFinder, ApplicationContextAware {

    private ApplicationContext applicationContext;

    /**
     * The outer key is the module and the inner key is the pillar; init creates an inner map the
     * first time it sees a module.
     */
    private Map<ModuleConstants, Map<BasePillar, BasePillarGroupingColumns>> basePillarColumnModuleConstantsMap = new HashMap<>();

    public void init() {
        Collection<BasePillarGroupingColumns> basePillars =
                applicationContext.getBeansOfType(BasePillarGroupingColumns.class).values();
        for (BasePillarGroupingColumns basePillarsGroupingColumns : basePillars) {
            BasePillar basePillar = basePillarsGroupingColumns.getBasePillar();
            ModuleConstants module = basePillarsGroupingColumns.getModule();
            basePillarsGroupingColumns.getBasePillarGroupingColumns();
            // When two beans share the same module and pillar, the one met later in iteration
            // replaces the earlier entry.
            if (basePillarColumnModuleConstantsMap.keySet().contains(module)) {
                basePillarColumnModuleConstantsMap.get(module).put(basePillar, basePillarsGroupingColumns);
            } else {
                Map<BasePillar, BasePillarGroupingColumns> basePillarListMap = new HashMap<>();
                basePillarListMap.put(basePillar, basePillarsGroupingColumns);
                basePillarColumnModuleConstantsMap.put(module, basePillarListMap);
            }
        }
    }

    @Override
    public List<RestPropertyHibernateDataSourceColumn> getBasePillarColumnsForModuleAndEntity(ModuleConstants module, BasePillar basePillar) {
        return getBasePillar(module, basePillar).getBasePillarGroupingColumns();
    }

    public BasePillarGroupingColumns getBasePillar(ModuleConstants module, BasePillar basePillar) {
        // An unregistered module makes the outer get return null, so this call throws
        // NullPointerException; an unregistered pillar yields null.
        return basePillarColumnModuleConstantsMap.get(module).get(basePillar);
    }

    public String getBasePillarProperty(ModuleConstants module, BasePillar basePillar) {
        return getBasePillar(module, basePillar).getSimplePropertyName();
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
