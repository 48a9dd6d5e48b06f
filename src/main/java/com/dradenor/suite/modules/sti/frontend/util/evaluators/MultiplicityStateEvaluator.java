/*
 * Decides a control's state from a Multiplicity and a read-only flag, and otherwise uses the
 * inherited mode mapping.
 */
package com.dradenor.suite.modules.sti.frontend.util.evaluators;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.model.common.mode.BoxMode;

public class MultiplicityStateEvaluator extends MappingStateEvaluator {

	private Multiplicity multiplicity;
	
	private boolean readOnly;
	
	/**
	 * With this constructor the control follows the mode mapping unless the multiplicity is NONE.
	 */
	public MultiplicityStateEvaluator(Multiplicity multiplicity) {
		this.multiplicity = multiplicity;
		readOnly = false;
	}
	
	public MultiplicityStateEvaluator(Multiplicity multiplicity, boolean readOnly) {
		this.multiplicity = multiplicity;
		this.readOnly = readOnly;
	}
	
	@Override
	public CControl.ControlState evaluate(BoxMode mode) {
		// Order matters: NONE hides the control even when readOnly is true, so read-only never
		// makes a hidden control visible.
		if(Multiplicity.NONE.equals(multiplicity)) return CControl.ControlState.INVISIBLE;
		if(readOnly) return CControl.ControlState.READONLY;
		return super.evaluate(mode);
	}

}
