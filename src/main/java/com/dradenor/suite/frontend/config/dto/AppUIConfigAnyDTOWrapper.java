/*
 * Read-only contract for nodes of a UI configuration tree, each saying whether it is a category
 * and exposing its children.
 */
package com.dradenor.suite.frontend.config.dto;

import java.util.List;

public interface AppUIConfigAnyDTOWrapper {
    String getName();
    String getKey();
    boolean getSpecial();
    String getValueAsText();
    String getDescription();
    boolean isCategory();
    List<? super AppUIConfigAnyDTOWrapper> getChildren();
}
