package com.dradenor.suite.view.utils.image;

import com.dradenor.suite.image.ImageLocator;
import com.dradenor.suite.view.model.common.image.descriptor.BaseImageDescriptor;

import org.apache.wicket.RequestCycle;
import org.apache.wicket.ResourceReference;
import org.apache.wicket.util.string.Strings;

/**
 * Packaged image descriptor implementation.
 */
public class PackagedImageDescriptor extends BaseImageDescriptor{

	/**
	 * Image resource path.
	 */
	private final String path;

	/**
	 * Constructor.
	 *
	 * @param path Image resource path.
	 */
	public PackagedImageDescriptor(final String path){
		this.path = path;
	}//PackagedImageDescriptor()

	@Override
	public String getData(){
		// The path is resolved relative to the ImageLocator class package, not this class.
		final CharSequence resourceURL = RequestCycle.get().urlFor(new ResourceReference(ImageLocator.class, this.path));
		// Ampersands are escaped as "&amp;" so the URL can sit inside an HTML attribute.
		return RequestCycle.get().getOriginalResponse().encodeURL(Strings.replaceAll(resourceURL, "&", "&amp;")).toString();
	}//getData()

}//PackagedImageDescriptor
