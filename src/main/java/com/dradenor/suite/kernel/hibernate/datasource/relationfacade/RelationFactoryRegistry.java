/*
 * Resolves which custom relation factory handles a property by scanning every config the
 * IHibernateRelationFactoryConfigurer beans supply. The config list is built on the first get and
 * reused afterwards, so setApplicationContext must run before that call and configurers that
 * appear later are not seen.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.dradenor.suite.kernel.modules.IHibernateRelationFactoryConfigurer;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Registry of the custom relation factories that the modules contribute through their
 * {@link IHibernateRelationFactoryConfigurer} beans, collected on first use. A factory bound to the
 * entity's named property wins; otherwise the one bound to the most specific class the property's
 * target class is assignable to.
 */
public class RelationFactoryRegistry implements IRelationFactoryRegistry, ApplicationContextAware {

    private ApplicationContext applicationContext;
    private List<RelationFactoryConfig> configs;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public ICustomRelationFactory get(Class entityClass, String property, Class targetClass) {
        ICustomRelationFactory byClass = null;
        Class byClassPropertyClass = null;
        // Scan order follows the bean map; a name match returns at once, while class matches keep
        // scanning for a more specific one.
        for (RelationFactoryConfig config : getConfigs()) {
            if (config instanceof PropertyNameRelationFactoryConfig) {
                PropertyNameRelationFactoryConfig nameConfig = (PropertyNameRelationFactoryConfig) config;
                // The config's entity class may be a superclass or interface of entityClass, so
                // one config covers all subclasses.
                if (nameConfig.getEntityClass().isAssignableFrom(entityClass) && nameConfig.getPropertyName().equals(property)) {
                    return nameConfig.getRelationFactory();
                }
            } else if (config instanceof PropertyClassRelationFactoryConfig && targetClass != null) {
                Class propertyClass = ((PropertyClassRelationFactoryConfig) config).getPropertyClass();
                // With configs for A and B where B extends A and a target C extending B, B wins in
                // either order; two configs for the same class let the later win, and of unrelated
                // matching classes the first is kept.
                if (propertyClass.isAssignableFrom(targetClass)
                        && (byClassPropertyClass == null || byClassPropertyClass.isAssignableFrom(propertyClass))) {
                    byClass = config.getRelationFactory();
                    byClassPropertyClass = propertyClass;
                }
            }
        }
        // Null when no config matched.
        return byClass;
    }

    /**
     * synchronized so that concurrent first calls build the list only once.
     */
    private synchronized List<RelationFactoryConfig> getConfigs() {
        if (configs == null) {
            List<RelationFactoryConfig> result = new ArrayList<RelationFactoryConfig>();
            for (IHibernateRelationFactoryConfigurer configurer : applicationContext.getBeansOfType(
                    IHibernateRelationFactoryConfigurer.class).values()) {
                // The configurer is asked twice, and a null list is skipped.
                if (configurer.getCustomRelationFactoryConfigs() != null) {
                    result.addAll(configurer.getCustomRelationFactoryConfigs());
                }
            }
            configs = result;
        }
        return configs;
    }
}
