/*
 * Widget contract for showing an image, adding the image and a URL to open when it is clicked.
 */
package com.dradenor.suite.view.model.components.widget.image;

import com.dradenor.suite.view.model.common.image.IImage;
import com.dradenor.suite.view.model.components.widget.IWidget;

public interface IImageWidget extends IWidget {
	
	public IImage getImage();
	
	public String getOnClickUrl();

}
