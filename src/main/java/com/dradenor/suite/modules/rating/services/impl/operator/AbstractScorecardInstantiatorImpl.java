/*
 * Creates abstract scorecard domain objects of the class passed to the constructor, using the
 * inherited historizable instantiation with QuestionnairePointer as the pointer type.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityInstantiatorImpl;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;

public class AbstractScorecardInstantiatorImpl<AS extends AbstractScorecard> extends HistorizableBasicEntityInstantiatorImpl<AS, QuestionnairePointer> 
		{

	public AbstractScorecardInstantiatorImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	public QuestionnairePointer instantiateHistorizableObjectPointer()	{
		return new QuestionnairePointer();
	}
}
