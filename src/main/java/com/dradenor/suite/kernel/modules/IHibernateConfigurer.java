package com.dradenor.suite.kernel.modules;

import com.dradenor.suite.common.modules.IConfigurer;

import java.util.List;

/**
 * Module configurer defining addition of mapping resources to global hibernate session factory.
 * <p>
 */
public interface IHibernateConfigurer extends IConfigurer {

    /**
     * Method returns list of mapping resource file names.
     *
     * @return list of file names of hibernate mapping resources (located in corresponding module)
     */
    List<String> getMappingResources();
}
