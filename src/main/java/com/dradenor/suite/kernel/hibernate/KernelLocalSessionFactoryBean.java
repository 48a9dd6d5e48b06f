/*
 * Builds the Hibernate session factory from parts contributed by modules. Just before building, it
 * gathers mapping resource names from every IHibernateConfigurer bean and entity classes from
 * every IHibernateEntityConfigurer bean in the application context, sets them on the inherited
 * Spring bean, and then hands over to the parent build. setApp must have been called first.
 */
package com.dradenor.suite.kernel.hibernate;

import com.dradenor.suite.common.App;
import com.dradenor.suite.kernel.modules.IHibernateConfigurer;
import com.dradenor.suite.kernel.modules.IHibernateEntityConfigurer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.annotation.AnnotationSessionFactoryBean;
import org.springframework.util.CollectionUtils;

public class KernelLocalSessionFactoryBean extends AnnotationSessionFactoryBean {
    private App app;

    @Required
    public void setApp(App app) {
        this.app = app;
    }

    /**
     * Duplicates across configurers are kept, because the lists are only appended to.
     */
    @Override
    protected SessionFactory buildSessionFactory() throws Exception {

        Collection<IHibernateConfigurer> hibernateConfigurers = app.getContext().getBeansOfType(
            IHibernateConfigurer.class).values();
        List<String> resourcesList = new ArrayList<String>();
        for (IHibernateConfigurer hibernateConfigurer : hibernateConfigurers) {
            resourcesList.addAll(hibernateConfigurer.getMappingResources());
        }
        // This replaces any mapping resources set directly on the bean; with no configurers it
        // sets an empty array.
        setMappingResources(resourcesList.toArray(new String[0]));

        List<Class> annotatedClasses = new ArrayList<Class>();
        Collection<IHibernateEntityConfigurer> hibernateEntityConfigurers =
            app.getContext().getBeansOfType(IHibernateEntityConfigurer.class).values();
        for (IHibernateEntityConfigurer hibernateEntityConfigurer : hibernateEntityConfigurers) {
            annotatedClasses.addAll(hibernateEntityConfigurer.getHibernateEntityClasses());
        }
        // Annotated classes are set only when at least one was found, so any classes set directly
        // stay in place otherwise.
        if (!CollectionUtils.isEmpty(annotatedClasses)) {
            // toArray fills or replaces the one-element seed array, so the result has exactly as
            // many entries as the list.
            setAnnotatedClasses(annotatedClasses.toArray(new Class[1]));
        }

        return super.buildSessionFactory();
    }

}
