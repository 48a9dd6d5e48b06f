/*
 * Wraps the body of PostFunctionProcessor$1.execute as an AspectJ around closure, calling it with
 * the first argument as the command instance and returning null.
 */
package com.dradenor.suite.postfunction.xswe;

import org.aspectj.runtime.internal.AroundClosure;

public class PostFunctionProcessor$1$AjcClosure1 extends AroundClosure {
	public PostFunctionProcessor$1$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;

		PostFunctionProcessor$1.execute_aroundBody0((PostFunctionProcessor$1) args[0]);

		return null;
	}
}
