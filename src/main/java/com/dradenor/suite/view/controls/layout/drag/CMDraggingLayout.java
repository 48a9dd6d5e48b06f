/*
 * Mutable side of the dragging layout. It adds fluent setters for the layout mode, for the
 * evaluator that maps a box mode to a layout mode, and for the processors used when a control's
 * settings are opened or it is deleted. Each setter returns the layout so calls can be chained.
 */
package com.dradenor.suite.view.controls.layout.drag;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.drag.evaluator.ILayoutModeEvaluator;
import com.dradenor.suite.view.controls.layout.drag.processor.DeleteDraggableControlProcessor;
import com.dradenor.suite.view.controls.layout.drag.processor.SetupDraggableControlProcessor;
import com.dradenor.suite.view.model.common.mode.LayoutMode;

public interface CMDraggingLayout<C extends CMControl> extends CDraggingLayout<C>, CMAutoControlsContainer<C> {

	CMDraggingLayout<C> setLayoutMode(LayoutMode layoutMode);

	CMDraggingLayout<C> setLayoutModeEvaluator(ILayoutModeEvaluator modeEvaluator);

	CMDraggingLayout<C> setSetupControlProcessor(SetupDraggableControlProcessor<C> processor);

	CMDraggingLayout<C> setDeleteControlProcessor(DeleteDraggableControlProcessor<C> processor);

}
