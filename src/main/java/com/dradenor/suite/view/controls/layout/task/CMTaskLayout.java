/*
 * Declares a task layout: a container of CMControl children that also manages a separate set of
 * buttons, with every mutator returning the layout for call chaining.
 */
package com.dradenor.suite.view.controls.layout.task;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.base.CBaseButton;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

import java.util.Collection;

public interface CMTaskLayout extends CTaskLayout<CMControl>, CMAutoControlsContainer<CMControl> {
    CMTaskLayout addButton(CBaseButton button);

    CMTaskLayout addButtons(Collection<? extends CBaseButton> buttons);

    CMTaskLayout removeButton(CBaseButton button);

    CMTaskLayout removeAllButtons();
}
