package com.dradenor.suite.view.controls.layout.chapter.extensible;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.chapter.CChapter;

/**
 *  A marker interface that is designed to change behavior that is
 * common for extensible content within the chapter
 *
 * @param <C> the type of the control stored within the chapter
 */

public interface CExtensibleControlsChapter<C extends CControl> extends CChapter<C> {
}
