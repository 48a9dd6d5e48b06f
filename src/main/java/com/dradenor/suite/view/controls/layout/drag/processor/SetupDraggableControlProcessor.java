/*
 * Empty default processor for a draggable control. Subclasses override process to add behaviour,
 * and it declares no checked exception.
 */
package com.dradenor.suite.view.controls.layout.drag.processor;

import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.view.controls.base.CMControl;

public class SetupDraggableControlProcessor<C extends CMControl> implements IObjectProcessor<C> {

	@Override
	public void process(C draggableControl) {
		//Do nothing by default
	}
}
