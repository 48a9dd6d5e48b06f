package com.dradenor.suite.kernel.modules;

import com.dradenor.suite.common.modules.IConfigurer;

import java.util.Collection;

/**
 * Hibernate entity configurer used to add additional hibernate classes to hibernate mapping.
 * <p>
 */
public interface IHibernateEntityConfigurer extends IConfigurer {

    /**
     * Method returns list of mapping classes represented in core annotated metadata part.
     */
    Collection<Class> getHibernateEntityClasses();
}
