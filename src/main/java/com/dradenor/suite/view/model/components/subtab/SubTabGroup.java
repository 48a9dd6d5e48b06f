/*
 * Groups sub tabs under an order value, which defaults to 0, and keeps each member's group
 * reference pointing at this group.
 */
package com.dradenor.suite.view.model.components.subtab;

import java.util.List;

public class SubTabGroup implements ISubTabGroup {

    private int order;

    List<? extends IMSubTab> subTabs;

    public SubTabGroup(int order, List<? extends IMSubTab> subTabs) {
        this.order = order;
        setSubTabs(subTabs);
    }

    public SubTabGroup(List<? extends IMSubTab> subTabs) {
        setSubTabs(subTabs);
    }

    public SubTabGroup() {

    }

    @Override
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public List<? extends IMSubTab> getSubTabs() {
        return subTabs;
    }

    public void setSubTabs(List<? extends IMSubTab> subTabs) {
        assert subTabs != null;
        // Detaches the old members before attaching the new ones, so a tab in both lists ends up
        // pointing at this group; the given list itself is stored.
        if (this.subTabs != null) {
            for (IMSubTab curSubTab : this.subTabs) {
                curSubTab.setSubTabGroup(null);
            }
        }
        this.subTabs = subTabs;

        for (IMSubTab curSubTab : this.subTabs) {
            curSubTab.setSubTabGroup(this);
        }
    }
}
