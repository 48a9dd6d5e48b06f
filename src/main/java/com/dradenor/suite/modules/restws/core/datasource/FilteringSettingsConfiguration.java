package com.dradenor.suite.modules.restws.core.datasource;

/**
 * Provides filters for an entity.
 * Multiple configurations can be defined for one entity; their filters are merged.
 */
public abstract class FilteringSettingsConfiguration {
    /**
     * May return null, in which case the configuration is ignored.
     */
    public abstract FilteringSettings getFilteringSettings();
}
