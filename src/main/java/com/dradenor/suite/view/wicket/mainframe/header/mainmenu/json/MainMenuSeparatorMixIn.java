package com.dradenor.suite.view.wicket.mainframe.header.mainmenu.json;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.dradenor.suite.view.wicket.components.json.serializer.EmptySerializer;

/**
 * Mix-in to avoid serializing of separators in particular.
 *
 */
@JsonSerialize(using = EmptySerializer.class)
public abstract class MainMenuSeparatorMixIn {

}
