package com.dradenor.suite.view.model.components.subtab;

import java.util.List;

/**
 * Group for SubTab-boxes ({@link IMSubTab}).
 */
public interface ISubTabGroup {
    /**
     * Order of this group among others.
     */
    int getOrder();

    /**
     * May be null when the group was built without a list.
     */
    List<? extends IMSubTab> getSubTabs();
}
