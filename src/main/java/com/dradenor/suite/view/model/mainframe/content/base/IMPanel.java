package com.dradenor.suite.view.model.mainframe.content.base;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Common properties for all modifiable panels
 * 
 */
public interface IMPanel extends IPanel {

	/**
	 * Returns the panel itself so calls can be chained.
	 */
	IMPanel setTitle(TranslatableLabel title);
}
