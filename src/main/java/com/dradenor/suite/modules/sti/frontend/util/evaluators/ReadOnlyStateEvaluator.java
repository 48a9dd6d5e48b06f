/*
 * Makes controls read-only in EDIT mode and otherwise uses the inherited mode mapping.
 */
package com.dradenor.suite.modules.sti.frontend.util.evaluators;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.model.common.mode.BoxMode;

public class ReadOnlyStateEvaluator extends MappingStateEvaluator {

	@Override
	public CControl.ControlState evaluate(BoxMode mode) {
		// mode must not be null, since equals is called on it.
		if(mode.equals(BoxMode.EDIT)){
			return CControl.ControlState.READONLY;
		}
		return super.evaluate(mode);
	}

}
