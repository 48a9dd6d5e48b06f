package com.dradenor.suite.view.wicket.mainframe.header.mainmenu.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dradenor.suite.view.model.components.menu.IMenuItemSeparator;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.MainSubMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.json.SubMenuItemMixIn;
import com.dradenor.suite.view.wicket.mainframe.components.menu.json.MenuJsonConverter;

/**
 * Converts main menu to the json objects. It extends the menu json converter
 * and registers additional mix-ins to support specific features
 * of the main menu.
 *
 */
public class MainMenuJsonConverter extends MenuJsonConverter {

    /**
     * Calls the base init first so the general menu mix-ins are registered before the main menu
     * specific ones are added to the same mapper.
     */
    @Override
    protected void init(final ObjectMapper mapper) {
        super.init(mapper);

        // registering json mix-ins for main menu entities
        mapper.addMixInAnnotations(MainSubMenuItem.class, SubMenuItemMixIn.class);
        // Every separator of the main menu is written through the empty serializer, so separators
        // contribute no content to the produced json.
        mapper.addMixInAnnotations(IMenuItemSeparator.class, MainMenuSeparatorMixIn.class);
    }
}
