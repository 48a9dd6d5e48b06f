/*
 * Two fixed box icons, each holding a name string that both getName and getNameForGrid return
 * unchanged.
 */
package com.dradenor.suite.view.model.components.box;

import com.dradenor.suite.common.icon.IIcon;

public enum BoxIcon implements IIcon {

	NOT_STARTED("BOX:inProgress2"),
	IN_PROGRESS("BOX:inProgress1"),
	FINISHED("BOX:finished");

	private final String name;

	private BoxIcon(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getNameForGrid() {
		return getName();
	}
}
