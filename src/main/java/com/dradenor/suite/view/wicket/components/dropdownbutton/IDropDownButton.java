/*
 * Read-only contract for a drop-down button's caption and menu. Extending Serializable means every
 * implementation must be serializable.
 */
package com.dradenor.suite.view.wicket.components.dropdownbutton;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.menu.IMenu;

import java.io.Serializable;

public interface IDropDownButton extends Serializable {

    public IMenu getMenu();

    public TranslatableLabel getCaption();
}
