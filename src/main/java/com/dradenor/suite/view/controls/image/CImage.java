package com.dradenor.suite.view.controls.image;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.common.image.IImage;

/**
 * Interface for image control.
 */
public interface CImage extends CMControl<IImage>
{

    /**
     * Sets width attribute of image
     * @param width
     * @return
     */
    public CImage setImageWidth (Integer width);

    /**
     * Returns width of image
     * @return width
     */
    public Integer getImageWidth ();

    /**
     * Sets height attribute of image
     * @param height
     * @return
     */
    public CImage setImageHeight(Integer height);

    /**
     * Returns height of image
     * @return height
     */
    public Integer getImageHeight ();

    /**
     * Returns if image is with border attribute
     * @return is border
     */
    public Boolean isBorder ();

    /**
     * Sets border attribute of image
     * @param isBorder
     * @return
     */
    public CImage setIsBorder (Boolean isBorder);

    /**
     * Sets the on click url / link
     * @return link
     */
    public CImage setOnClickUrl (String clickUrl);
    
    /**
     * Returns onClick link url
     * @return link
     */
    public String getOnClickUrl ();

}
