package com.dradenor.suite.view.controls.box;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.components.box.IBox;

/**
 * Control interface.
 *
 * @param <B> meta data type
 */
public interface CBox<B extends IBox> extends CMControl<B> {

}
