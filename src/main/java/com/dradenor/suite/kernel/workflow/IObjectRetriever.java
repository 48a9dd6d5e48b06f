/*
 * Yields, on demand, an id-and-class pair that identifies a domain object.
 */
package com.dradenor.suite.kernel.workflow;

import com.dradenor.suite.kernel.object.IdClassPair;

public interface IObjectRetriever {
	public IdClassPair retrieveObject();
}
