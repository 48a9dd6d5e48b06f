package com.dradenor.suite.view.controls.separator;

import com.dradenor.suite.view.controls.base.CMControl;

/**
 * A separator component can be used to separate one part of the object from another.
 * A label can only set to specific separators
 *
 */
public interface CSeparator extends CMControl {

}
