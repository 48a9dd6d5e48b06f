/*
 * Condition that holds when an assessment's spontaneous template has active approve steps and the
 * assessment is not set to release automatically.
 */
package com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates;

import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import java.util.Set;

public class HasApproveStepsPredicate extends InquiryConditionPredicate {

    @Override
    public boolean evaluate(IInquiry inquiry) {
    	
    	// The inquiry must be an Assessment; any other IInquiry fails here with
    	// ClassCastException.
    	Assessment assessment = (Assessment) inquiry;
    	
        // True only when there are active approve steps and the assessment is not auto released
        Set<ApproveStep> approveSteps = assessment.getSpontaneousTemplate().getActiveApproveSteps();
        // A null or empty step set counts as having no steps, and auto release overrides existing
        // steps.
        if(approveSteps == null || approveSteps.isEmpty() || ((Assessment) inquiry).shouldAutoRelease()){
        	return false;
        }
        
        return true;
    }
    
    
}
