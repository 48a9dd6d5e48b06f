/*
 * Instantiates Criterion objects through the generic historizable instantiator, which is given
 * QuestionPointer as the matching pointer class.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityInstantiatorImpl;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;

public class CriterionInstantiatorImpl extends HistorizableBasicEntityInstantiatorImpl<Criterion, QuestionPointer> {

	public CriterionInstantiatorImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	public QuestionPointer instantiateHistorizableObjectPointer()	{
		return new QuestionPointer();
	}
}
