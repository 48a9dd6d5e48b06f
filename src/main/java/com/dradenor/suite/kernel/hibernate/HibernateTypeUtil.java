package com.dradenor.suite.kernel.hibernate;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;

import org.hibernate.QueryException;
import org.hibernate.SessionFactory;
import org.hibernate.engine.Mapping;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.type.CollectionType;
import org.hibernate.type.Type;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Hibernate property type utils.
 * 
 */
@Configurable
public class HibernateTypeUtil {

    @Autowired
    @Qualifier("hibernateSessionFactory")
    private SessionFactory sessionFactory;

    /**
     * Check if the property is a {@link Component} for hibernate.
     */
    @SuppressWarnings("unchecked")
    public boolean isComponentType(final Class clazz, final String property) {
        return this.getSessionFactory().getClassMetadata(clazz).getPropertyType(property).isComponentType();
    }

    /**
     * Gets the number of columns in the result of the provided property, because for a component hibernate can
     * represent more than one columns as result.
     */
    @SuppressWarnings("unchecked")
    public int getTypeProjectionCount(Class clazz, String property) {
        try {
            Type type = this.getSessionFactory().getClassMetadata(clazz).getPropertyType(property);
            // For a collection property the column count comes from its element type, so a
            // collection of components reports the component's span.
            if (CollectionType.class.isAssignableFrom(type.getClass())) {
                type = ((CollectionType) type).getElementType((SessionFactoryImplementor) this.getSessionFactory());
            }
            return type.getColumnSpan((Mapping) this.getSessionFactory());
        }
        catch (QueryException e) {
            // A property Hibernate cannot resolve is counted as a single column.
            return 1;
        }
    }

    /**
     * Returns the spring-loaded SessionFactory.
     * 
     * @return SessionFactory for spring instance managed.
     */
    public SessionFactory getSessionFactory() {
        // A JDK proxy cannot be cast to Mapping or SessionFactoryImplementor, so it is replaced
        // once by its target and later calls skip this branch.
        if (AopUtils.isJdkDynamicProxy(this.sessionFactory)) {
            try {
                this.sessionFactory = (SessionFactory) ((Advised) this.sessionFactory).getTargetSource().getTarget();
            }
            catch (Exception e) {
                throw new InfrastructureException(e);
            }
        }
        return this.sessionFactory;
    }
}
