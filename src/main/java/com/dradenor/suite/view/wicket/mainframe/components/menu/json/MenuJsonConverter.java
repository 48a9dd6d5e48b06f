/*
 * Configures the ObjectMapper that turns an IMenu into JSON by attaching Jackson mix-ins to the
 * menu model interfaces, so the model types need no JSON annotations themselves. The base
 * converter's setup runs first, and then each mix-in supplies the serialization rules for its
 * target type.
 */
package com.dradenor.suite.view.wicket.mainframe.components.menu.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.menu.IClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IExternalMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.model.components.menu.ISubMenuItem;
import com.dradenor.suite.view.utils.converters.json.BaseJsonConverter;
import com.dradenor.suite.view.wicket.components.json.mixin.LabelMixIn;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.json.ClickableMenuItemMixIn;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.json.ExternalMenuItemMixIn;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.json.MenuItemMixIn;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.json.SubMenuItemMixIn;

public class MenuJsonConverter extends BaseJsonConverter<IMenu> {

    @Override
    protected void init(ObjectMapper mapper) {
        super.init(mapper);

        // Each call maps one target type to one mix-in. The mix-ins' @JsonSerialize(as=...) limits
        // output to the interface's properties rather than those of the implementing class.
        mapper.addMixInAnnotations(IMenuItem.class, MenuItemMixIn.class);
        mapper.addMixInAnnotations(IExternalMenuItem.class, ExternalMenuItemMixIn.class);
        mapper.addMixInAnnotations(IClickableMenuItem.class, ClickableMenuItemMixIn.class);
        mapper.addMixInAnnotations(ISubMenuItem.class, SubMenuItemMixIn.class);
        mapper.addMixInAnnotations(IMenu.class, MenuMixIn.class);
        // Labels need their own mix-in because MenuItemMixIn unwraps the title's properties into
        // the item object.
        mapper.addMixInAnnotations(TranslatableLabel.class, LabelMixIn.class);
    }
}
