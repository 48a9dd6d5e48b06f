package com.dradenor.suite.view.model.components.subtab;

import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;

public interface IMSubTab extends ISubTab {
    /**
     * Returns null for boxes that are not placed in a container, as SubBox does.
     */
    IMSubTabContainer getSubTabContainer();

    void setSubTabContainer(IMSubTabContainer subTabContainer);

    IMControlContainer getControlContainer();

    ISubTabGroup getSubTabGroup();

    void setSubTabGroup(ISubTabGroup subTabGroup);

    /**
     * See {@link #onEdit() }
     */
    @Deprecated
    void onSelect();

    /**
     * Deprecated, like onSelect; see onEdit.
     */
    @Deprecated
    void onActivate();

    /**
     * Called when the sub tab becomes {@link BoxMode#EDIT}.
     */
    void onEdit();

    /**
     * Called when the model has been set or changed.
     */
    void onModelChanged();

    /**
     * Sets whether the box is locked or not.<br/>
     * What it is meant and how it can be used depends on defined strategy.
     */
    void setLocked(boolean locked);

    /**
     * Sets whether the box can be unlocked ({@link #setLocked(boolean)}, {@link #isLocked()}) or not.
     * What it is meant and how it can be used depends on defined strategy.
     */
    void setUnlockable(boolean unlockable);

    /**
     * Controls whether getEditButton may return a button at all.
     */
    void setShowEditButton(boolean showEditButton);
}
