/*
 * Decides the visibility and editability of an answer control in bulk parallel evaluation from the
 * wrapped answer, and falls back to the superclass mapping for every other case.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation;

import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.model.common.mode.BoxMode;

public class BulkParalleEvalutionAnswerStateEvaluator extends MappingStateEvaluator
{

	/**
	 * Must not be null in EDIT or VIEW mode, because the not-applicable test calls it directly.
	 */
	private IAbstractAnswer answer;
	
	
	public BulkParalleEvalutionAnswerStateEvaluator(IAbstractAnswer answer)
    {
	    super();
	    this.answer = answer;
    }


	
	@Override
	public CControl.ControlState evaluate(BoxMode mode)
	{
		// In EDIT and VIEW modes, a hard fact answer that is not manually overwritten is hidden,
		// and any other answer marked not applicable is disabled. For example, a manually
		// overwritten hard fact answered not applicable is disabled in EDIT mode. Other modes and
		// answer states use the MappingStateEvaluator mapping.
		if((mode.equals(BoxMode.EDIT) || mode.equals(BoxMode.VIEW)) && answer instanceof HardFactAnswer && !((HardFactAnswer) answer).isManualOverwrite()){
			return CControl.ControlState.INVISIBLE;
		} 
		else if ((mode.equals(BoxMode.EDIT) || mode.equals(BoxMode.VIEW)) && answer.isAnsweredNotApplicable() && !(answer instanceof HardFactAnswer && !((HardFactAnswer) answer).isManualOverwrite())){
			return CControl.ControlState.DISABLED;
		}
		else {
			return super.evaluate(mode);
		}
	}

	
}
