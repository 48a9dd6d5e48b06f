package com.dradenor.suite.view.wicket.utils.components.resolver;

import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import org.apache.wicket.Component;

/**
 * 
 * An instance can be created in order to resolve a {@link IViewComponentReference} reference in order to get the associated
 * {@link Component} instance.
 * 
 */
public interface IViewComponentResolver {

	/**
	 * Resolves a {@link Component} instance by a particular {@link IViewComponentReference} implementation, i.e.
	 * {@link ControlReference} or {@link PageReference}.
	 * 
	 * @param reference
	 *            an instance of {@link IViewComponentReference} type used to resolve the actual component
	 * 
	 * @return {@link Component} instance if provided reference is supported
	 */
	Component resolve(IViewComponentReference reference);

}
