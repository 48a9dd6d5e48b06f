/*
 * Describes an image by a data string, nullable Integer width and height, and a translatable alt
 * label.
 */
package com.dradenor.suite.view.model.common.image.descriptor;

import com.dradenor.suite.common.translation.TranslatableLabel;

import java.io.Serializable;

public interface IImageDescriptor extends Serializable {

    String getData();

    Integer getWidth();

    Integer getHeight();

    TranslatableLabel getAlt();

}
