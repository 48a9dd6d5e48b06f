/*
 * Holds a mutable map from entity class to icon resolver, which Spring configuration can replace
 * through the setter.
 */
package com.dradenor.suite.kernel.modules;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple hibernate entity icons configurer. Provided in spring config files.
 */
public class EntityIconsConfigurer implements IEntityIconsConfigurer {

    private Map<Class, IEntityIconResolver> entityClassIconMap;

    public EntityIconsConfigurer() {
        // The map starts empty, so the getter returns a map rather than null when the setter is
        // never called.
        entityClassIconMap = new HashMap<Class, IEntityIconResolver>();
    }

    @Override
    public Map<Class, IEntityIconResolver> getEntityClassIconMap() {
        return entityClassIconMap;
    }

    public void setEntityClassIconMap(Map<Class, IEntityIconResolver> entityClassIconMap) {
        this.entityClassIconMap = entityClassIconMap;
    }
}
