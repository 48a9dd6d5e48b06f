package com.dradenor.suite.kernel.modules;

import java.util.Map;

/**
 * Generic icon configurer defining mapping between entities and icons.
 */
public interface IEntityIconsConfigurer {

    /**
     * Returns map of entities and corresponding icons (through descendants of {@link IEntityIconResolver}).
     *
     * @return
     */
    Map<Class, IEntityIconResolver> getEntityClassIconMap();
}
