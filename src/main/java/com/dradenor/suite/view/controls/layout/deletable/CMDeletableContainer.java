/*
 * Mutable side of the deletable container: adds a setter for the delete action that returns the
 * container so calls can be chained.
 */
package com.dradenor.suite.view.controls.layout.deletable;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.model.common.action.IAction;

public interface CMDeletableContainer<C extends CMControl> extends CDeletableContainer<C>, CMAutoControlsContainer<C> {
	CMDeletableContainer<C> setOnDeleteAction(IAction onDeleteAction);
}
