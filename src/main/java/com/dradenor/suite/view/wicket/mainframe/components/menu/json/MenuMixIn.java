/*
 * Mix-in that fixes IMenu's JSON: only interface properties are written, visible and
 * selectedMenuItem are dropped, and empty values are left out.
 */
package com.dradenor.suite.view.wicket.mainframe.components.menu.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.json.filter.OnlyVisibleMenuItemsFilter;

import java.util.List;

@JsonSerialize(as = IMenu.class)
@JsonIgnoreProperties({"visible", "selectedMenuItem"})
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public abstract class MenuMixIn {

    // The item list is written through the OnlyVisibleMenuItemsFilter converter rather than as
    // getMenuItems returns it.
    @JsonSerialize(converter = OnlyVisibleMenuItemsFilter.class)
    abstract List<? extends IMenuItem> getMenuItems();
}
