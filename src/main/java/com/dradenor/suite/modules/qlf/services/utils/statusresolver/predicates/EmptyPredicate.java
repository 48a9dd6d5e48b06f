/*
 * Matches every inquiry unconditionally: evaluate returns true without reading its argument, even
 * when it is null.
 */
package com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates;

import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

public class EmptyPredicate extends InquiryConditionPredicate {

	@Override
	public boolean evaluate(IInquiry inquiry) {
		return true;
	}
}
