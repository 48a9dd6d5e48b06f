/*
 * Base type for conditions on an inquiry: subclasses implement evaluate to answer true or false
 * for a given inquiry.
 */
package com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates;

import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

public abstract class InquiryConditionPredicate {

	protected InquiryConditionPredicate() {
		super();
	}

	public abstract boolean evaluate(IInquiry inquiry);

}
