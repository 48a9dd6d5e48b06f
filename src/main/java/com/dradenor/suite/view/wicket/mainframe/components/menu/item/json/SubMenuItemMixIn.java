package com.dradenor.suite.view.wicket.mainframe.components.menu.item.json;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.dradenor.suite.view.model.components.menu.ISubMenuItem;

/**
 * NB: this class is "empty copy" of {@link ISubMenuItem}
 */
@JsonSerialize(as = ISubMenuItem.class)
public abstract class SubMenuItemMixIn {

}
