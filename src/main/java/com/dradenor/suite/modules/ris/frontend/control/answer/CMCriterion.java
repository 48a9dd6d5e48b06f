/*
 * A layout interface for a criterion panel with three role-based slots: a result label and left
 * and right body columns. Its fluent setters return the criterion so builders can chain calls, and
 * setExpanded and setCaptionIcon control the panel header.
 */
package com.dradenor.suite.modules.ris.frontend.control.answer;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.layout.role.CMRoleDrivenLayout;
import com.dradenor.suite.view.controls.layout.role.IControlRole;

public interface CMCriterion extends CCriterion<CMControl>, CMRoleDrivenLayout<CMControl, CMCriterion.RISControlRole> {

  CMCriterion setExpanded(boolean expanded);

  CMCriterion setCaptionIcon(IIcon captionIcon);

  CMCriterion setResultLabelControl(CText control);

  CMCriterion addControlToLeftColumn(CMControl control);

  CMCriterion addControlToRightColumn(CMControl control);

  /**
   * Each role maps to the slot name returned by getName: "result", "body1" and "body2".
   */
  enum RISControlRole implements IControlRole {
    RESULT_LABEL("result"),
    LEFT_COLUMN("body1"),
    RIGHT_COLUMN("body2");

    private final String name;

    RISControlRole(String name) {
      this.name = name;
    }

    @Override
    public String getName() {
      return name;
    }
  }
}
