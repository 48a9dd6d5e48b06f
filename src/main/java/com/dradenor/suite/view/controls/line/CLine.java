/*
 * Marker interface for line controls that adds nothing to CMControl.
 */
package com.dradenor.suite.view.controls.line;

import com.dradenor.suite.view.controls.base.CMControl;

public interface CLine extends CMControl {

}
