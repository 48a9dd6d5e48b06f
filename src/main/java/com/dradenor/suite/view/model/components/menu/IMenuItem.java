/*
 * Read-only view of a serializable menu item: visibility, enabled state, icon, selection,
 * highlight and read-only availability.
 */
package com.dradenor.suite.view.model.components.menu;

import com.dradenor.suite.common.icon.IIcon;

import java.io.Serializable;

public interface IMenuItem extends Serializable {
    boolean isVisible();

    boolean isEnabled();

    IIcon getIcon();

    boolean isSelected();

    boolean isHighlighted();
	
	boolean isAvailableInReadonlyMode();
}
