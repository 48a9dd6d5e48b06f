/*
 * Builds a read-only index control that shows a risk result's icon, value and description, and can
 * then fill that control's old-value field from an earlier result. buildIndexControl must be
 * called first, because it creates the control kept in the field that addOldValueControl reads;
 * called on a fresh builder, addOldValueControl would dereference a null field.
 */
package com.dradenor.suite.modules.ris.frontend.control.answer;

import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;
import com.dradenor.suite.modules.ris.domain.process.RiskResultIconComponent;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.model.common.color.BasicColor;

import java.math.BigDecimal;

public class IndexControlBuilder {

     /**
      * Holds the control from the latest buildIndexControl call, and each call replaces it;
      * addOldValueControl changes this same instance.
      */
     private CIndexControl control;

     public CIndexControl buildIndexControl(RiskMultilanguageString description, boolean isResizedIcon, String labelKey,
               RiskResultIconComponent riskResultIconComponent) {
          control = new CIndexControl();
          control.setIcon(getIconForComponent(isResizedIcon, riskResultIconComponent));
          control.setDescription(description);
          control.setValue(riskResultIconComponent.getValue());
          control.setStateFixed(CControl.ControlState.READONLY);
          control.setLabelKey(labelKey);
          return control;
     }

     /**
      * Fills the old-value field with a read-only icon and value, then turns the whole control
      * blue.
      */
     public CIndexControl addOldValueControl(RiskResultIconComponent oldComponent, boolean isResizedIcon) {
          CStatusField<BigDecimal> oldValueContainer = control.getOldValueControl();
          oldValueContainer.setIcon(getIconForComponent(isResizedIcon, oldComponent));
          oldValueContainer.setValue(oldComponent.getValue());
          oldValueContainer.setStateFixed(CControl.ControlState.READONLY);
          control.setBackgroundColor(BasicColor.BLUE);
          return control;
     }

     /**
      * Uses the icon's bullet analogue only when a resized icon is asked for and an icon exists;
      * otherwise it returns the component's own icon, which may be null.
      */
     private RiskIcon getIconForComponent(boolean isResizedIcon, RiskResultIconComponent riskResultIconComponent) {
          RiskIcon icon;
          if (riskResultIconComponent.getIcon() != null && isResizedIcon) {
               icon = riskResultIconComponent.getIcon().getBulletAnalogue();
          }
          else {
               icon = riskResultIconComponent.getIcon();
          }
          return icon;
     }

}
