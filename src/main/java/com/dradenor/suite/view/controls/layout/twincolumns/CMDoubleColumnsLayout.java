package com.dradenor.suite.view.controls.layout.twincolumns;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

/**
 * @see com.dradenor.suite.view.controls.separator.CSeparator
 */
public interface CMDoubleColumnsLayout<C extends CMControl> extends CDoubleColumnsLayout<C>, CMAutoControlsContainer<C> {}
