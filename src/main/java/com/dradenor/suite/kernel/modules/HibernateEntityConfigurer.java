package com.dradenor.suite.kernel.modules;

import java.util.Collection;

/**
 * Hibernate entity configurer used to add additional hibernate classes to hibernate mapping, added in spring config file.
 * <p>
 */
public class HibernateEntityConfigurer implements IHibernateEntityConfigurer {

    /**
     * Stays null until the setter is called, and the getter returns it as is.
     */
    private Collection<Class> hibernateEntityClasses;

    @Override
    public Collection<Class> getHibernateEntityClasses() {
        return hibernateEntityClasses;
    }

    public void setHibernateEntityClasses(Collection<Class> hibernateEntityClasses) {
        this.hibernateEntityClasses = hibernateEntityClasses;
    }

}
