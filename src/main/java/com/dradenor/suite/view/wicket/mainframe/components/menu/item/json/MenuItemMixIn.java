/*
 * Jackson mix-in that sets the JSON shape of every IMenuItem. Only interface properties are
 * written, empty values are skipped, and the listed server-side properties are dropped.
 */
package com.dradenor.suite.view.wicket.mainframe.components.menu.item.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.wicket.components.json.converter.IconJsonConverter;

@JsonSerialize(as = IMenuItem.class)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties({"visible", "availableInReadonlyMode", "menu", "order", "relatedComponentsOnSuccess", "relatedComponentsOnError", "command"})
public abstract class MenuItemMixIn {

    // The title's own properties are written inline in the item object rather than under a "title"
    // key.
    @JsonUnwrapped
    abstract TranslatableLabel getTitle();

    // The icon is emitted under the key "iconClass", holding the value IconJsonConverter produces.
    @JsonSerialize(converter = IconJsonConverter.class)
    @JsonProperty("iconClass")
    abstract IIcon getIcon();

}
