/*
 * Marks a combo container that holds criteria, adding nothing to the combo-container contract.
 */
package com.dradenor.suite.modules.sti.frontend.controls.layout.criterion.container;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.combo.CComboContainer;

public interface CStiCriterionsContainer<C extends CControl> extends CComboContainer<C>
{
}
