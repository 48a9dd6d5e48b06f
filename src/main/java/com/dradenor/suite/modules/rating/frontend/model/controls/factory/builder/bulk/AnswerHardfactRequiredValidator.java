/*
 * Decides whether a hard-fact answer must have a value before a bulk evaluation passes. It
 * overrides the required check of AnswerRequiredValidator and keeps the base class's message
 * building in validateNew.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk;

import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactMethod;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.view.controls.base.editable.CEditable;

public class AnswerHardfactRequiredValidator extends AnswerRequiredValidator {
	
	private EVAHardFactRule evaLocalHardFactRule;
	
	public AnswerHardfactRequiredValidator(CEditable controlField, IAbstractAnswer answer, Rating rating, EVAHardFactRule evaLocalHardFactRule) {	
		super(controlField, answer, rating);
		this.evaLocalHardFactRule = evaLocalHardFactRule;
	}
	
	@Override
	protected boolean isAnswerRequired() {
		
		// True only when the rule lets the user overwrite a visible hard fact, no manual overwrite
		// is set, and the answer is not yet answered. The cast assumes the answer is a
		// HardFactAnswer.
		boolean emtyHarfactValue = HardFactMethod.VISIBLE_WITH_OVERWRITE.equals(evaLocalHardFactRule.getHardFactMethod()) 
								&& ! ((HardFactAnswer)getAnswer()).isManualOverwrite()
								&& ! getAnswer().isAnswered(true); 
						
		//... value is required if it is not automatically evaluated and no value has been provided yet
		if (   ((HardFactAnswer)getAnswer()).isManualOverwrite()
			|| emtyHarfactValue) { 
			// The answer is required when a manual overwrite exists or when the overwritable value
			// is still empty. Otherwise no input is demanded.
			return true;	
		} 
		return false;
	}
	
}
