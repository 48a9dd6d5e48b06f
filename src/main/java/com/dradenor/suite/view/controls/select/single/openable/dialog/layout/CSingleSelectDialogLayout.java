package com.dradenor.suite.view.controls.select.single.openable.dialog.layout;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.role.CRoleDrivenLayout;

/**
 * Controller definition interface of the openable single select dialog layout.
 *
 * @param <C> the type of content this layout can accept.
 */
public interface CSingleSelectDialogLayout<C extends CControl> extends CRoleDrivenLayout<C> {

}
