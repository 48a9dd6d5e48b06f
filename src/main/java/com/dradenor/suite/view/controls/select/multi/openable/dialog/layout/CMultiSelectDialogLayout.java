/*
 * A generic base contract for a multi-select dialog layout that adds nothing to a role-driven
 * layout over the given control type.
 */
package com.dradenor.suite.view.controls.select.multi.openable.dialog.layout;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.role.CRoleDrivenLayout;

public interface CMultiSelectDialogLayout<C extends CControl> extends CRoleDrivenLayout<C> {

}
