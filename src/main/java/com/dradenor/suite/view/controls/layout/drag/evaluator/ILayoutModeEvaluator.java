/*
 * Declares a lookup from a box mode to a layout mode, fixing the generic evaluator's input and
 * output types.
 */
package com.dradenor.suite.view.controls.layout.drag.evaluator;

import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.common.mode.LayoutMode;

public interface ILayoutModeEvaluator extends IEvaluator<BoxMode, LayoutMode> {

	LayoutMode evaluate(BoxMode searchKey);
}
