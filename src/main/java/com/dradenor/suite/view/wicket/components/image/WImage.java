/*
 * Renders an image from an IImage model and serves dynamic image bytes through Wicket's resource
 * listener. A resource request arrives at onResourceRequested, which passes it to the inner
 * DynamicResource only when the model object is an IDynamicImage with a non-null input stream;
 * otherwise nothing is served. DynamicResource then reads the stream from the model again and
 * pairs it with a content type detected from that stream.
 */
package com.dradenor.suite.view.wicket.components.image;

import com.dradenor.suite.kernel.util.IContentTypeExtractor;
import com.dradenor.suite.kernel.util.ISContentBasedContentTypeExtractor;
import com.dradenor.suite.view.model.common.image.IImage;
import com.dradenor.suite.view.model.common.image.dynamic.IDynamicImage;
import com.dradenor.suite.view.utils.resource.ISResourceStream;
import com.dradenor.suite.view.wicket.components.common.WComponent;

import java.io.InputStream;

import org.apache.wicket.IResourceListener;
import org.apache.wicket.Resource;
import org.apache.wicket.util.resource.IResourceStream;

/**
 * Wicket image component.
 * 
 */
public class WImage extends WComponent<IImage> implements IResourceListener {
    
    /**
     * Each component has its own resource, which reads the current model object every time it is
     * asked for a stream.
     */
    private final Resource dynamicResource = new DynamicResource();
    
    private final IContentTypeExtractor<InputStream> mimeTypeExtractor = (IContentTypeExtractor) new ISContentBasedContentTypeExtractor();
    
    public WImage(final String wicketId) {
        super(wicketId);
    }
    
    @Override
    public void onResourceRequested() {
        if (isImageDynamic()) {
            final IDynamicImage dynamicModel = (IDynamicImage) getImage();
            if (dynamicModel.getInputStream() != null) {
                dynamicResource.onResourceRequested();
            }
        }    
    }
    
    protected final IImage getImage() {
        return (IImage) getDefaultModelObject();
    }
    
    public final boolean isImageDynamic() {
        return getImage() instanceof IDynamicImage;
    }
    
    protected class DynamicResource extends Resource {
        @Override
        public IResourceStream getResourceStream() {
            final IDynamicImage dynamicModel = (IDynamicImage) getImage();
            final InputStream is = dynamicModel.getInputStream();
            return isImageDynamic() ? new ISResourceStream(is, mimeTypeExtractor.extract(is)) : null;
        }
    }
    
}
