package com.dradenor.suite.kernel.modules;

import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.RelationFactoryConfig;

import java.util.List;

/**
 * Simple hibernate modules "hibernate relation factory" configurer used to add additional custom relation factories to relation facade, added in spring config file.
 */
public class HibernateRelationFactoryConfigurer implements IHibernateRelationFactoryConfigurer {

    /**
     * Stays null until set, so callers get null rather than an empty list when nothing is
     * configured.
     */
    private List<RelationFactoryConfig> customRelationFactoryConfigs;

    @Override
    public List<RelationFactoryConfig> getCustomRelationFactoryConfigs() {
        return customRelationFactoryConfigs;
    }

    public void setCustomRelationFactoryConfigs(List<RelationFactoryConfig> customRelationFactoryConfigs) {
        this.customRelationFactoryConfigs = customRelationFactoryConfigs;
    }
}
