/*
 * Joins the JavaBean chapter contract with the extensible-chapter marker, so one type offers both.
 */
package com.dradenor.suite.view.controls.layout.chapter.extensible;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;

public interface CMExtensibleControlsChapter<C extends CMControl> extends 
								CMChapter<C>,
								CExtensibleControlsChapter<C>{

}
