package com.dradenor.suite.view.utils.image;

import com.dradenor.suite.view.model.common.image.descriptor.BaseImageDescriptor;

import org.apache.wicket.Component;
import org.apache.wicket.IResourceListener;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.util.string.Strings;

/**
 * Dynamic image descriptor implementation.
 */
public class DynamicImageDescriptor extends BaseImageDescriptor{

	/**
	 * Component responsible for image data encoding and processing.
	 */
	private final Component imageProcessingResponsibleComponent;

	/**
	 * Constructor.
	 *
	 * @param imageProcessingResponsibleComponent Component responsible for image data encoding and processing.
	 * @throws AssertionError If specified image processing responsible component doesn't implement IResourceListener interface.
	 */
	public DynamicImageDescriptor(final Component imageProcessingResponsibleComponent){
		// Java assertions run only with -ea, so without that flag a component that does not
		// implement IResourceListener is accepted here and fails later when the URL is built.
		assert imageProcessingResponsibleComponent instanceof IResourceListener;
		this.imageProcessingResponsibleComponent = imageProcessingResponsibleComponent;
	}//DynamicImageDescriptor()

	@Override
	public String getData(){
		// The URL is rebuilt on every call, so each render gets a fresh link to the component's
		// resource listener.
		String resourceURL = RequestCycle.get().urlFor(this.imageProcessingResponsibleComponent, IResourceListener.INTERFACE).toString();
		resourceURL += (resourceURL.contains("?") ? "&" : "?");
		// The millisecond timestamp makes each URL unique, so a browser does not reuse a cached
		// image after the data changes.
		resourceURL += "wicket:antiCache=" + System.currentTimeMillis();
		// Ampersands are escaped to "&amp;" for embedding in markup; the escaping comes before
		// encodeURL, which may append a session id.
		return RequestCycle.get().getOriginalResponse().encodeURL(Strings.replaceAll(resourceURL,"&","&amp;")).toString();
	}//getData()

}//DynamicImageDescriptor
