/*
 * An empty interface with no members, usable only as a type marker.
 */
package com.dradenor.suite.view.wicket.utils.validators.base;

public interface IInvalidatableAction {
	
}
