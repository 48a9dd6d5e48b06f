/*
 * Mutable role-driven layout. Its extra add operation pairs each control with a role of type R and
 * returns the layout for chaining.
 */
package com.dradenor.suite.view.controls.layout.role;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public interface CMRoleDrivenLayout<C extends CMControl, R extends IControlRole> extends CRoleDrivenLayout<C>, CMAutoControlsContainer<C> {

    CMRoleDrivenLayout<C, R> addControl(C control, R role);
}
