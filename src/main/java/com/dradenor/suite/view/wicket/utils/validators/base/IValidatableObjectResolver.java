/*
 * Declares one method that, given a CEditable of value type V, returns an object of type V.
 */
package com.dradenor.suite.view.wicket.utils.validators.base;

import com.dradenor.suite.view.controls.base.editable.CEditable;

public interface IValidatableObjectResolver {

	public <V> V getValidatableObject(CEditable<V> editable);

}
