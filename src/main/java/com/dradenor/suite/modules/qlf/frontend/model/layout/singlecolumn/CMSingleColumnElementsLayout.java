package com.dradenor.suite.modules.qlf.frontend.model.layout.singlecolumn;

import com.dradenor.suite.modules.qlf.frontend.model.layout.CMElementsLayout;
import com.dradenor.suite.view.controls.base.CMControl;

/**
 * Meta-data interface for CSingleColumnElementsLayoutImpl.
 *
 * @param <C> type of controls that can be added to the layout
 * @see CSingleColumnElementsLayoutImpl
 */

public interface CMSingleColumnElementsLayout<C extends CMControl> extends CSingleColumnElementsLayout<C>, CMElementsLayout<C>  {
}
