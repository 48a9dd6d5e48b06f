/*
 * Read-only source of a list of buttons, declared Serializable so that containers can be
 * serialized.
 */
package com.dradenor.suite.view.model.controls.button.container;

import com.dradenor.suite.view.model.controls.button.base.IButton;

import java.io.Serializable;
import java.util.List;

public interface IButtonsContainer<B extends IButton> extends Serializable {

	List<B> getButtons();
}
