/*
 * Control model for a CLA criterion: a role-driven layout with an expanded flag, a caption icon, a
 * result label and two column slots.
 */
package com.dradenor.suite.modules.cla.frontend.controls.criterion;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.layout.role.CMRoleDrivenLayout;
import com.dradenor.suite.view.controls.layout.role.IControlRole;

/**
 * The generic control model for CLA criterion
 *
 */
public interface CMClaCriterion extends CMRoleDrivenLayout<CMControl, CMClaCriterion.ClaControlRole> {

  public void setExpanded(boolean expanded);

  public void setCaptionIcon(IIcon captionIcon);

  public void setResultLabelControl(CText resultLabel);

  public void addControlToLeftColumn(CMControl control);

  public void addControlToRightColumn(CMControl control);

  public static enum ClaControlRole implements IControlRole {
    /**
     * Each role carries the layout name that getName returns: "result", "body1" or "body2".
     */
    RESULT_LABEL("result"), LEFT_COLUMN("body1"), RIGHT_COLUMN("body2");

    private final String name;

    private ClaControlRole(String name) {
      this.name = name;
    }

    @Override
    public String getName() {
      return name;
    }
  }
}
