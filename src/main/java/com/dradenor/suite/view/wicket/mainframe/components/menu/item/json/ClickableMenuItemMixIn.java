package com.dradenor.suite.view.wicket.mainframe.components.menu.item.json;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.dradenor.suite.view.model.components.menu.IClickableMenuItem;

/**
 * NB: this class is "empty copy" of {@link IClickableMenuItem}
 */
@JsonSerialize(as = IClickableMenuItem.class)
public abstract class ClickableMenuItemMixIn {

}
