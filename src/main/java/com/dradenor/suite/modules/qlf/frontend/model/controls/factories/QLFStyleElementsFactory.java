/*
 * Creates a QLFStyleElementsBuilder for a given GUI style element, making a new builder on each
 * call.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.factories;

import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.QLFStyleElementsBuilder;

public class QLFStyleElementsFactory {

  public QLFStyleElementsFactory() {
    super();
  }
  
  public QLFStyleElementsBuilder createBuilder (BaseGUIElement styleElement) {
    return new QLFStyleElementsBuilder(styleElement);
  }
}
