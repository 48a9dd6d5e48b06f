package com.dradenor.suite.view.model.components.common.settings;

import java.io.Serializable;

/**
 * Marker interface for "*settings*" of any entity.
 * Provides common access to corresponding classes - can be used to access "settings"
 * independently of specialized types such as Filter and other
 */
@Deprecated
public interface ISettings extends Serializable {

}
