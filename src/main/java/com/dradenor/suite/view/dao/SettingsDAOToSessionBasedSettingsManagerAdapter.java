/*
 * Implements IStandardSettingsDAO by passing load and save calls, with their context and settings
 * unchanged, to the SessionBasedSettingsManager bean that the qualifier selects.
 */
package com.dradenor.suite.view.dao;

import com.dradenor.suite.view.services.SearchPanelSettings;
import com.dradenor.suite.view.services.SessionBasedSettingsManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class SettingsDAOToSessionBasedSettingsManagerAdapter implements IStandardSettingsDAO {

    /**
     * Field injection only works when Spring creates this object. An instance made with new keeps
     * a null manager, and both methods throw NullPointerException.
     */
    @Autowired
    @Qualifier("sessionBasedSettingsManager")
    private SessionBasedSettingsManager sessionBasedSettingsManager;

    @Override
    public SearchPanelSettings load(SettingsContext context) {
        return sessionBasedSettingsManager.load(context);
    }

    @Override
    public void save(SettingsContext context, final SearchPanelSettings searchPanelSettings) {
        sessionBasedSettingsManager.save(context, searchPanelSettings);
    }

}
