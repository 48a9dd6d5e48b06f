package com.dradenor.suite.view.services;

import java.io.Serializable;

/**
 * Base class for all setting objects used by {@link ISearchPanelSettingsService}
 */
public abstract class BaseSearchPanelSettings implements Serializable {
}
