/*
 * Widget showing one image with an optional click URL. Both constructors set the caption key
 * widget.ProcessChart.caption, which setCaption can replace.
 */
package com.dradenor.suite.view.model.components.widget.image;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.common.image.IImage;
import com.dradenor.suite.view.model.components.widget.BaseWidget;

public class ImageWidget extends BaseWidget implements IImageWidget {
	
	private IImage image;
	
	private String onClickUrl;

	public ImageWidget(IImage image) {
		super();
		setImage(image);
		setCaption(new TranslatableLabel("widget.ProcessChart.caption"));
	}
	
	public ImageWidget() {
		this(null);
	}

	public void setImage(IImage image) {
		this.image = image;
	}

	public IImage getImage() {
		return image;
	}

	/**
	 * Returns ImageWidget so calls can be chained without losing the subclass type, unlike
	 * setImage, which returns nothing.
	 */
	public ImageWidget setOnClickUrl(String onClickUrl) {
		this.onClickUrl = onClickUrl;
		return this;
	}

	public String getOnClickUrl() {
		return onClickUrl;
	}

}
