/*
 * Wraps the loadScorecard body for the transaction aspect. run passes the service from args[0] and
 * the rating held in the second slot of the closure state to loadScorecard_aroundBody0.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import org.aspectj.runtime.internal.AroundClosure;

public class BulkActionEvaluateUtilServiceImpl$AjcClosure1 extends AroundClosure {

	public BulkActionEvaluateUtilServiceImpl$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		return BulkActionEvaluateUtilServiceImpl.loadScorecard_aroundBody0((BulkActionEvaluateUtilServiceImpl) args[0],
				(Rating) state[1]);
	}

}
