/*
 * Read-only role-driven layout type that adds nothing beyond the controls container it extends.
 */
package com.dradenor.suite.view.controls.layout.role;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;

public interface CRoleDrivenLayout<C extends CControl> extends CAutoControlsContainer<C> {
    //Nothing
}
