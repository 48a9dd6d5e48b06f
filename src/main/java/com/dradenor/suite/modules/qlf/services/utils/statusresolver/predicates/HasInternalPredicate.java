/*
 * Condition that holds when an inquiry has internal questions and at least one internal
 * respondent. Both checks must pass, and the respondent check runs only after the question check
 * succeeds.
 */
package com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates;

import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatelessAccessor;
import com.dradenor.suite.modules.qlf.services.utils.Inquiries;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class HasInternalPredicate extends InquiryConditionPredicate {   

    @Autowired
    InquiryParticipantsStatelessAccessor participantsAccessor;
    
    
    @Override
    public boolean evaluate(IInquiry inquiry){   	
        // Short-circuits, so the participants accessor is queried only when internal questions
        // exist.
        if(Inquiries.hasInternalQuestions(inquiry) && hasPurchasers(inquiry)){
        	return true;
        }
		return false;
    }
    
    private boolean hasPurchasers(IInquiry inquiry) {
        return participantsAccessor.hasInternalRespondents(inquiry);
	}
}
