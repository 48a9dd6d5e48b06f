/*
 * Condition that holds only while the inquiry has no planned start value, and turns false once one
 * is set.
 */
package com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates;

import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

public class FinishSchedulePredicate extends InquiryConditionPredicate {

	@Override
	public boolean evaluate(IInquiry inquiry) {
		if(inquiry.getPlannedStart() == null){
       	 return true;
        }
		return false;
	}	
}
