package com.dradenor.suite.view.dao;

import com.dradenor.suite.view.services.SearchPanelSettings;

/**
 * Responsible for management of user settings.<br />
 */
public interface IStandardSettingsDAO {

    /**
     * Loads settings.
     * 
     * @param context
     *            context.
     * @return loaded settings.
     */
    SearchPanelSettings load(SettingsContext context);

    /**
     * Saves search panel settings.
     * 
     * @param context
     *            context.
     * @param searchPanelSettings
     *            settings to save.
     */
    void save(SettingsContext context, SearchPanelSettings searchPanelSettings);

}
