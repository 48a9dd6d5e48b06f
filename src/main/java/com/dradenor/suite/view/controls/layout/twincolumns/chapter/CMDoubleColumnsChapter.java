package com.dradenor.suite.view.controls.layout.twincolumns.chapter;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

/**
 * @see com.dradenor.suite.view.controls.separator.CSeparator
 */
public interface CMDoubleColumnsChapter<C extends CMControl> extends CDoubleColumnsChapter<C>, CMAutoControlsContainer<C> {}
