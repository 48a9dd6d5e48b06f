/*
 * Wraps a Wicket component in a view reference, which the view resolver hands back as is, without
 * any lookup.
 */
package com.dradenor.suite.view.wicket.utils.components;

import com.dradenor.suite.view.model.components.common.reference.ViewComponentReference;

import org.apache.wicket.Component;

public class CustomReference extends ViewComponentReference {

	private Component component;

	public CustomReference(Component component) {
		super();
		this.component = component;
	}

	/**
	 * Leaves the component null, so resolving this reference yields null.
	 */
	public CustomReference() {
		super();
	}

	public Component getComponent() {
		return component;
	}

}
