/*
 * Two main menu icons, each holding a name string that both getName and getNameForGrid return
 * unchanged.
 */
package com.dradenor.suite.view.model.mainframe.components.menu.mainmenu;

import com.dradenor.suite.common.icon.IIcon;

public enum MainMenuIcon implements IIcon {

	LOGOUT("logout"),
	RECYCLE_BIN("bin");

	private final String name;

	private MainMenuIcon(String name) {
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
