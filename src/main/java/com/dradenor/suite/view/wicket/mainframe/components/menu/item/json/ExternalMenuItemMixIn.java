/*
 * Jackson mix-in for IExternalMenuItem that limits output to the interface's properties and passes
 * the url value through ExternalUrlJsonConverter before it is written.
 */
package com.dradenor.suite.view.wicket.mainframe.components.menu.item.json;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.dradenor.suite.view.model.components.menu.IExternalMenuItem;
import com.dradenor.suite.view.wicket.components.json.converter.ExternalUrlJsonConverter;

@JsonSerialize(as = IExternalMenuItem.class)
public abstract class ExternalMenuItemMixIn {

    @JsonSerialize(converter = ExternalUrlJsonConverter.class)
    abstract String getUrl();
}
