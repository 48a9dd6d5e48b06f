/*
 * Method-less Serializable marker type that image kinds, such as dynamic images, extend.
 */
package com.dradenor.suite.view.model.common.image;

import java.io.Serializable;

public interface IImage extends Serializable {

    // marker
    
}
