package com.dradenor.suite.kernel.modules;

import com.dradenor.suite.common.modules.IConfigurer;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.RelationFactoryConfig;

import java.util.List;

/**
 * Hibernate relation facade configurer used to add additional hibernate relation factories in {@link RelationFacade#instance()}. In spring config files default factory of entity
 * can be added to list of factories in {@link RelationFacade#instance()}.
 * <p>@see {@link RelationFacade}</p>
 */
public interface IHibernateRelationFactoryConfigurer extends IConfigurer {

    /**
     * Relation factory configurations that this module adds to the relation facade. May be null
     * when none are set.
     */
    List<RelationFactoryConfig> getCustomRelationFactoryConfigs();
}
