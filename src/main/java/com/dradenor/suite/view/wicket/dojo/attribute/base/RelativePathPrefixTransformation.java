package com.dradenor.suite.view.wicket.dojo.attribute.base;

import com.dradenor.suite.common.util.ITransformation;

import org.apache.wicket.RequestCycle;

/**
 * As a basic rule all resource links should be prefixed with specific path to
 * be resolved against current context.
 * 
 */
public class RelativePathPrefixTransformation implements ITransformation {

	/** {@inheritDoc} */
	@Override
	public String transform(String initialData) {
		if (initialData != null) {
			// Absolute or special tokens/links are not touched.
			if (!initialData.startsWith("/") && initialData.indexOf(":") < 0 && !initialData.startsWith("#")) {
				// Needs an active RequestCycle, so this only works during request processing.
				initialData = RequestCycle.get().getRequest().getRelativePathPrefixToContextRoot() + initialData;
			}
		}
		return initialData;
	}

}
