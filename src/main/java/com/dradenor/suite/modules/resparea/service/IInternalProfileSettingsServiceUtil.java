package com.dradenor.suite.modules.resparea.service;

import com.dradenor.suite.modules.resparea.domain.InternalProfileSettings;

/**
 * Access to the one internal profile settings object.
 */
public interface IInternalProfileSettingsServiceUtil {

    /**
     * Stores empty settings first when there are none yet.
     */
    InternalProfileSettings getInternalProfileSettings();
}
