/*
 * Image whose content is read from an input stream supplied by the implementation.
 */
package com.dradenor.suite.view.model.common.image.dynamic;

import com.dradenor.suite.view.model.common.image.IImage;

import java.io.InputStream;

public interface IDynamicImage extends IImage {

    // data source
    public InputStream getInputStream();

}
