/*
 * Makes a transparent layout as a plain auto-arranging container rendered with the panel Dojo
 * type, with no child handling of its own; the no-argument constructor uses the id control.
 */
package com.dradenor.suite.view.controls.layout.transparent;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CTransparentLayoutImpl<C extends CMControl> extends CAutoControlsContainerImpl<C> implements
        CMTransparentLayout<C> {
   public CTransparentLayoutImpl(String wicketId) {
      super(wicketId, DojoType.PANEL.getName());
   }

   public CTransparentLayoutImpl() {
      this("control");
   }
}
