package com.dradenor.suite.view.controls.headline;

import com.dradenor.suite.view.controls.base.CMControl;

/**
 * Headline Control
 */
public interface CHeadline extends CMControl<String> {

}
