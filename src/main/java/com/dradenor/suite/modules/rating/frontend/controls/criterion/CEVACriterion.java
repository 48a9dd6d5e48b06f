/*
 * Read-side contract of an EVA rating node, a role-driven layout that exposes its kind, expanded
 * state, fulfillment icon, comment/attachment/dependency flags and the number of columns to show.
 */
package com.dradenor.suite.modules.rating.frontend.controls.criterion;

import com.dradenor.suite.modules.rating.frontend.model.icon.EVAIcon;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.role.CRoleDrivenLayout;

public interface CEVACriterion<C extends CControl> extends CRoleDrivenLayout<C> {

    /**
     * UNKNOWN is the default kind before setType is called.
     */
    enum Type {
        UNKNOWN, CHAPTER, CRITERION, SCORECARD;
    }

    boolean isExpanded();

    EVAIcon getFulfillmentIcon();

    Type getType();

    boolean isCommentExist();

    boolean isAttachmentExist();

    boolean isDependencyHolder();

    Integer getShownColumnsAmount();

}
