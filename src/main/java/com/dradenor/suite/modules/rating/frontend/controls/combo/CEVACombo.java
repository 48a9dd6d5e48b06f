package com.dradenor.suite.modules.rating.frontend.controls.combo;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.role.CRoleDrivenLayout;

/**
 * Role-driven layout that can be collapsed and can flag an existing comment.
 */
public interface CEVACombo<C extends CControl> extends CRoleDrivenLayout<C> {

    /**
     * @return true if whole content is visible.
     */
    boolean isExpanded();

    /**
     * @return true if comment exist.
     */
    boolean isCommentExist();
}
