package com.dradenor.suite.modules.ris.frontend.control.answer;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.role.CRoleDrivenLayout;

/**
 * <code>CCriterion</code> layout for answers. This layout has special bulil-in
 * <code>caption</code> area. Also this layout can be specified as collapsed.
 */
public interface CCriterion<C extends CControl> extends CRoleDrivenLayout<C> {

    /**
     * @return true if expanded
     */
    boolean isExpanded();

    /**
     * @return <code>IIcon</code> in caption area
     */
    IIcon getCaptionIcon();
}
