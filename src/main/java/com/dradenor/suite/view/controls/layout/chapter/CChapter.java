package com.dradenor.suite.view.controls.layout.chapter;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;

/**
 * Chapter: a container grouping controls of the UI.<br>
 *
 * @param <C> the type of the control stored within the chapter
 */

public interface CChapter<C extends CControl> extends CAutoControlsContainer<C> {}
