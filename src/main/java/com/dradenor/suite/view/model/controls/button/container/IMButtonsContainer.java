/*
 * Mutable button container whose add and remove methods return an IMButtonsContainer.
 * ButtonsContainerImpl returns itself, so several changes can be chained.
 */
package com.dradenor.suite.view.model.controls.button.container;

import com.dradenor.suite.view.model.controls.button.base.IMButton;

import java.util.List;

public interface IMButtonsContainer<B extends IMButton> extends IButtonsContainer<B> {

	IMButtonsContainer<B> addButton(B button);
	IMButtonsContainer<B> addButtons(List<B> buttons);
	IMButtonsContainer<B> removeButton(B button);
	IMButtonsContainer<B> removeAllButtons();
}
