/*
 * Wraps a call to RatingResultDataSourceColumn.prepare_aroundBody0 as an AspectJ around-closure,
 * so the transaction aspect's advice can run prepare's body; args[0] holds the column.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import org.aspectj.runtime.internal.AroundClosure;

public class RatingResultDataSourceColumn$AjcClosure1 extends AroundClosure {
	public RatingResultDataSourceColumn$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])super.state;
		RatingResultDataSourceColumn.prepare_aroundBody0((RatingResultDataSourceColumn)args[0]);
		return null;
	}
}
