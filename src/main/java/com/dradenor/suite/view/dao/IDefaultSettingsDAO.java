package com.dradenor.suite.view.dao;

import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.view.services.BaseSearchPanelSettings;
import com.dradenor.suite.view.services.FilterSearchPanelSettings;
import com.dradenor.suite.view.services.GridSearchPanelSettings;

/**
 * Responsible for management of default user settings.<br />
 */
public interface IDefaultSettingsDAO {

    /**
     * Creates configuration based on settings.
     * 
     * @param context
     *            context.
     * @param searchPanelSettings
     *            settings.
     * @param allowExternalDefaults
     *            flag which allows external defaults.
     * @return filled configuration.
     */
    SearchPanelConfiguration createConfigurationBasedOnSettings(
            SettingsContext context, BaseSearchPanelSettings searchPanelSettings, boolean allowExternalDefaults);

    /**
     * Loads default grid settings.
     * 
     * @param context
     *            context.
     * @param allowExternalDefaults
     *            flag which allows external defaults.
     * @return loaded default grid settings.
     */
    GridSearchPanelSettings loadDefaultGridSettings(SettingsContext context, boolean allowExternalDefaults);

    /**
     * Loads default grid settings.
     * 
     * @param context
     *            context.
     * @param gridSearchPanelSettings
     *            settings to be filled with data.
     * @param allowExternalDefaults
     *            flag which allows external defaults.
     */
    void loadDefaultGridSettings(SettingsContext context, GridSearchPanelSettings gridSearchPanelSettings, boolean allowExternalDefaults);

    /**
     * Loads default filter settings.
     * 
     * @param context
     *            context.
     * @param allowExternalDefaults
     *            flag which allows external defaults.
     * @return loaded default filter settings.
     */
    FilterSearchPanelSettings loadDefaultFilterSettings(SettingsContext context, boolean allowExternalDefaults);

    /**
     * Loads default filter settings.
     * 
     * @param context
     *            context.
     * @param filterSearchPanelSettings
     *            settings to be filled with data.
     * @param allowExternalDefaults
     *            flag which allows external defaults.
     */
    public void loadDefaultFilterSettings(
            SettingsContext context,
            FilterSearchPanelSettings filterSearchPanelSettings,
            boolean allowExternalDefaults);

    /**
     * Saves default grid settings.
     * 
     * @param context
     *            context.
     * @param gridSearchPanelSettings
     *            settings to save.
     * @param isExternal
     *            <code>true</code> if user is external.
     */
    void saveDefaultGridSettings(SettingsContext context,
            GridSearchPanelSettings gridSearchPanelSettings, boolean isExternal);

    /**
     * Saves default filter settings.
     * 
     * @param context
     *            context.
     * @param filterSearchPanelSettings
     *            settings to save.
     * @param isExternal
     *            <code>true</code> if user is external.
     */
    void saveDefaultFilterSettings(SettingsContext context,
            FilterSearchPanelSettings filterSearchPanelSettings, boolean isExternal);

}
