/*
 * Control for go-to widgets. It overrides nothing and only passes the go-to widget dojo type name
 * and the wicket ID to its base; the ID defaults to "control".
 */
package com.dradenor.suite.view.controls.widget.navi;

import com.dradenor.suite.view.controls.widget.CWidgetImpl;
import com.dradenor.suite.view.controls.widget.WWidget;
import com.dradenor.suite.view.model.components.widget.navi.GoToWidget;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CGoToWidgetImpl extends CWidgetImpl<GoToWidget, WWidget<GoToWidget>> {

  public CGoToWidgetImpl(String wicketId) {
    super(wicketId, DojoType.GO_TO_WIDGET.getName());
  }

  public CGoToWidgetImpl() {
    this("control");
  }
}
