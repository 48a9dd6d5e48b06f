/*
 * Keeps buttons in an ArrayList in the order they were added and allows duplicates. Readers get an
 * unmodifiable view of the live list, so later changes show through it.
 */
package com.dradenor.suite.view.model.controls.button.container;

import com.dradenor.suite.view.model.controls.button.base.IMButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ButtonsContainerImpl<B extends IMButton> implements IMButtonsContainer<B> {

	private final List<B> buttons = new ArrayList<B>();

	public ButtonsContainerImpl() {
		super();
	}

	@Override
	public IMButtonsContainer<B> addButton(B button) {
		getModifiableButtonsList().add(button);
		return this;
	}

	@Override
	public IMButtonsContainer<B> addButtons(List<B> models) {
		for(B button: models) {
			addButton(button);
		}
		return this;
	}

	@Override
	public IMButtonsContainer<B> removeButton(B button) {
		// List.remove drops only the first equal entry, so a button added twice stays in the list
		// once.
		getModifiableButtonsList().remove(button);
		return this;
	}

	@Override
	public IMButtonsContainer<B> removeAllButtons() {
		// The list is copied first because getButtons is a view of the same list, and removing
		// while iterating that view would throw ConcurrentModificationException. Going through
		// removeButton lets an override see each removal.
		List<B> allModels = new ArrayList<B>(getButtons());
		for(B button: allModels) {
			removeButton(button);
		}
		return this;
	}

	@Override
	public List<B> getButtons() {
		return getUnmodifiableButtonsList();
	}

	protected final List<B> getModifiableButtonsList() {
		return buttons;
	}

	protected final List<B> getUnmodifiableButtonsList() {
		return Collections.unmodifiableList(buttons);
	}
}
