/*
 * Names a Wicket IValidatable of value type V without adding any members.
 */
package com.dradenor.suite.view.wicket.utils.validators.base;

import org.apache.wicket.validation.IValidatable;

public interface IModelValidatable<V> extends IValidatable<V> {
	
}
