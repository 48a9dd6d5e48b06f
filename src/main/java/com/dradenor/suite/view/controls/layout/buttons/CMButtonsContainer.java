package com.dradenor.suite.view.controls.layout.buttons;

import com.dradenor.suite.view.controls.button.base.CBaseButton;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

/**
 * A marker/aggregator interface, that is designed to change behavior
 * that is common for all buttons containers and probably should resolved within
 * dojo components or within base implementation of the class.
 *
 * @param <B> type of buttons contained in this container
 */

public interface CMButtonsContainer<B extends CBaseButton> extends CMAutoControlsContainer<B> {
}
