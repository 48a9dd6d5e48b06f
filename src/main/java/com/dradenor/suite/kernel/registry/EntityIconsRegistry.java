/*
 * Holds a lookup from entity class to icon resolver, built by merging the maps of every
 * IEntityIconsConfigurer bean found in the application context. init must run after the context is
 * injected and before any getIcon call; until then every lookup returns null. Icons come either
 * for a class in general or for one specific id and class pair.
 */
package com.dradenor.suite.kernel.registry;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.kernel.modules.IEntityIconResolver;
import com.dradenor.suite.kernel.modules.IEntityIconsConfigurer;
import com.dradenor.suite.kernel.object.IdClassPair;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class EntityIconsRegistry
        implements
        IEntityIconsRegistry,
        ApplicationContextAware
{
    private ApplicationContext applicationContext;

    /**
     * Keyed by exact class, so a subclass finds no resolver registered only for its superclass.
     */
    private Map<Class, IEntityIconResolver> entityClassIconMap;

    public EntityIconsRegistry() {
        this.entityClassIconMap = new HashMap<Class, IEntityIconResolver>();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
    {
        this.applicationContext = applicationContext;
    }

    protected void init() {
        Collection<IEntityIconsConfigurer> iconsConfigurers = applicationContext.getBeansOfType(IEntityIconsConfigurer.class).values();

        for (IEntityIconsConfigurer configurer : iconsConfigurers ) {
            // A later configurer's entry silently replaces an earlier one for the same class, and
            // that order follows the iteration order of getBeansOfType.
            entityClassIconMap.putAll(configurer.getEntityClassIconMap());
        }
    }

    @Override
    public IIcon getIcon(Class entityClass) {
        IEntityIconResolver iconResolver = entityClassIconMap.get(entityClass);

        // Returns null, not a default icon, when no resolver is registered.
        return iconResolver == null ? null : iconResolver.resolve();
    }

    @Override
    public IIcon getIcon(IdClassPair entity) {
        IEntityIconResolver iconResolver = entityClassIconMap.get(entity.getClazz());

        // Passes the whole pair so the resolver can pick an icon for that particular entity.
        return iconResolver == null ? null : iconResolver.resolve(entity);
    }
}
