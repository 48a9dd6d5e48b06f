/*
 * Read-only, serializable view of a sub-tab container: its sub tabs and the currently selected
 * one.
 */
package com.dradenor.suite.view.model.components.subtab;

import java.io.Serializable;
import java.util.List;

/**
 * Container of SubTab-boxes ({@link ISubTab}).
 */
public interface ISubTabContainer extends Serializable {
    List<? extends ISubTab> getSubTabs();

    ISubTab getSelectedSubTab();
}
