/*
 * Callback that tells a validator, at check time, whether input is required.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk;

public interface IDefineMandatory {
	
	boolean isRequired();
}
