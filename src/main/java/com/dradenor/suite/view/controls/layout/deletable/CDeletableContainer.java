/*
 * Read-side contract of a container of controls that also exposes the action to run when the
 * container is deleted.
 */
package com.dradenor.suite.view.controls.layout.deletable;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.model.common.action.IAction;

public interface CDeletableContainer<C extends CControl> extends CAutoControlsContainer<C> {
	IAction getOnDeleteAction();
}
