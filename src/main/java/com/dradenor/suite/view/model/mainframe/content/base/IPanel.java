package com.dradenor.suite.view.model.mainframe.content.base;

import com.dradenor.suite.common.translation.TranslatableLabel;

import java.io.Serializable;

/**
 * Common properties for all panels that could be appeared on main frame.
 * 
 */
public interface IPanel extends Serializable {

	/**
	 * Translatable title of the panel.
	 */
	TranslatableLabel getTitle();
}
