/*
 * Wraps a call to RatingResultPresentationScoreDataSourceColumn.prepare_aroundBody0 as an AspectJ
 * around-closure, so the transaction aspect can run that prepare body with args[0] as the column.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import org.aspectj.runtime.internal.AroundClosure;

public class RatingResultPresentationScoreDataSourceColumn$AjcClosure1 extends AroundClosure {
	public RatingResultPresentationScoreDataSourceColumn$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])super.state;
		RatingResultPresentationScoreDataSourceColumn.prepare_aroundBody0((RatingResultPresentationScoreDataSourceColumn)args[0]);
		return null;
	}
}
