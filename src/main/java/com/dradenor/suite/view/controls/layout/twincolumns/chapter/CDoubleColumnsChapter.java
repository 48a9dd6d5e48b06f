package com.dradenor.suite.view.controls.layout.twincolumns.chapter;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;

/**
 * @param <C> base control type for acceptable child controls
 */
public interface CDoubleColumnsChapter<C extends CControl> extends CAutoControlsContainer<C> {}
