package com.dradenor.suite.view.utils.image;

import com.dradenor.suite.view.model.common.image.descriptor.BaseImageDescriptor;

/**
 * Styled image descriptor implementation.
 */
public class StyledImageDescriptor extends BaseImageDescriptor{

	/**
	 * Image name representing which image need to be loaded via class selector (IE style).
	 */
	private final String name;

	/**
	 * Constructor.
	 *
	 * @param name Image name representing which image need to be loaded via class selector (IE style).
	 */
	public StyledImageDescriptor(final String name){
		this.name = name;
	}//StyledImageDescriptor()

	@Override
	public String getData(){
		// This returns a class selector name, not a URL, so the caller must treat the data as a
		// style name.
		return this.name;
	}//getData()

}//StyledImageDescriptor
