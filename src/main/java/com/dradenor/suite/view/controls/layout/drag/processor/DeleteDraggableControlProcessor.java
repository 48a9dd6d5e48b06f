/*
 * Processes a draggable control with an empty default body. The declared
 * DeletionForbiddenException lets subclass overrides refuse the operation.
 */
package com.dradenor.suite.view.controls.layout.drag.processor;

import com.dradenor.suite.common.exception.business.DeletionForbiddenException;
import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.view.controls.base.CMControl;

public class DeleteDraggableControlProcessor<C extends CMControl> implements IObjectProcessor<C> {

	@Override
	public void process(C draggableControl) throws DeletionForbiddenException {
		//Do nothing by default
	}
}
