/*
 * Rebuilds the evaluation result as an AspectJ around closure. run takes the generator from its
 * argument array, reads the failed flag from state index 1 through Conversions, and calls
 * createResultBody.
 */
package com.dradenor.suite.forks.services;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EvaInitiateResultClosure extends AroundClosure {

	public EvaInitiateResultClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] selfDataBoolean) {
		Object[] state = this.state;
		EvaInitiateDataGenerator self = (EvaInitiateDataGenerator) selfDataBoolean[0];
		boolean failed = Conversions.booleanValue(state[1]);

		return EvaInitiateDataGenerator.createResultBody(self, failed);
	}
}
