/*
 * Wraps another IButton and forwards every read and every click to it. It exposes none of the
 * IMButton setters, so code holding it can press and read the button but not change it. A subclass
 * can override a single method to change one property while the others still come from the wrapped
 * button.
 */
package com.dradenor.suite.view.model.controls.button.base;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.List;

public class ButtonDecorator implements IButton<IIcon> {
	
	/**
	 * Held as a raw IButton, so getIcon returns the icon as IIcon whatever icon type the original
	 * uses.
	 */
	private final IButton original;

	public ButtonDecorator(IButton original) {
		this.original = original;
	}

	@Override
	public void click() {
		original.click();
	}

	@Override
	public IIcon getIcon() {
		return original.getIcon();
	}

	@Override
	public Id getId() {
		return original.getId();
	}

	@Override
	public TranslatableLabel getTitle() {
		return original.getTitle();
	}

	@Override
	public boolean isEnabled() {
		return original.isEnabled();
	}

	@Override
	public boolean isVisible() {
		return original.isVisible();
	}

	@Override
	public boolean shouldProcessFormOnSubmit() {
		return original.shouldProcessFormOnSubmit();
	}

	@Override
	public List<IViewComponentReference> getRelatedComponentsOnError() {
		return original.getRelatedComponentsOnError();
	}

	@Override
	public List<IViewComponentReference> getRelatedComponentsOnSuccess() {
		return original.getRelatedComponentsOnSuccess();
	}
}
