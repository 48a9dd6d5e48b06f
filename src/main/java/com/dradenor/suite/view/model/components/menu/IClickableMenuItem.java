/*
 * Titled menu item that can be clicked, holds an action descriptor and has an identifier.
 */
package com.dradenor.suite.view.model.components.menu;

import com.dradenor.suite.view.model.common.IIdentifiable;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;

public interface IClickableMenuItem extends ITitledMenuItem, IActionDescriptor, IIdentifiable {
    void click();
}
