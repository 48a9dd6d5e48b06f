/*
 * Instantiates evaluation templates with the generic domain-object instantiator unchanged; only
 * the constructor, which passes the class to create, is declared.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

public class EvaTemplateInstantiatorImpl extends DOInstantiatorImpl<EvaluationTemplate> {

	public EvaTemplateInstantiatorImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

}
